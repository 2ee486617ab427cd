// Stand-in for the graph engine library: a step over one child node.
package app.graph;

class ChildNodeStep {
  final TaskHitIterator outer;
  final W.graph.Element node;

  ChildNodeStep(TaskHitIterator outer, W.graph.Element node) {
    this.outer = outer;
    this.node = node;
  }

  boolean canDrop() {
    return true;
  }
}
