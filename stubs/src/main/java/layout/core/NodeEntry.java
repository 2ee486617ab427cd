// Stand-in for the graph engine library: an entry for the box of a node.
package layout.core;

import layout.geom.Box;

class NodeEntry {
  private final Box node;

  NodeEntry(Box node) {
    this.node = node;
  }

  Box getNode() {
    return node;
  }
}
