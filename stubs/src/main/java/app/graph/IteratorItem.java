// Stand-in for the graph engine library: an item of a hit iterator.
package app.graph;

class IteratorItem {
  final TaskHitIterator outer;

  IteratorItem(TaskHitIterator outer) {
    this.outer = outer;
  }
}
