// Stand-in for the graph engine library: a label candidate's place on a node.
package app.layout;

import layout.graph.Node;

public class NodeAnchor implements Anchor {
  private final Node node;

  public NodeAnchor(Node node) {
    this.node = node;
  }

  public Node getNode() {
    return node;
  }
}
