/*
 * When run, finds the stored node's counterpart in the updater's graph and has the updater update
 * it from the stored node, doing nothing if there is none.
 */
package layout.organic.force;

import layout.graph.Element;

class DeferredNodeUpdate implements Runnable {
  private final Element originalNode;
  private final NodeUpdater updater;

  DeferredNodeUpdate(NodeUpdater updater, Element originalNode) {
    this.updater = updater;
    this.originalNode = originalNode;
  }

  public void run() {
    Element localNode = NodeUpdater.graphOf(updater)
      .findNode(originalNode);
    if (localNode == null) return;
    updater.updateNode(localNode, originalNode);
  }
}
