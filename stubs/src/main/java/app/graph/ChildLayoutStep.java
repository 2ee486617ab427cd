// Stand-in for the graph engine library: a step over one child node.
package app.graph;

class ChildLayoutStep {
  final TaskHitIterator outer;
  final W.graph.Element node;

  ChildLayoutStep(TaskHitIterator outer, W.graph.Element node) {
    this.outer = outer;
    this.node = node;
  }

  boolean canSkip() {
    return true;
  }
}
