// Stand-in for the graph engine library: an item of a group traversal for one node; it is done at once.
package app.graph;

import app.model.Node;

class NodeItem implements TraversalStep {
  final GroupTraversal outer;
  final Node node;

  NodeItem(GroupTraversal outer, Node node) {
    this.outer = outer;
    this.node = node;
  }

  public boolean hasNextItem() {
    return true;
  }
}
