// Stand-in for the graph engine library: a task of a hit iterator; it is done at once.
package app.graph;

class GroupTask implements IncrementalTask {
  final TaskHitIterator outer;

  GroupTask(TaskHitIterator outer, java.util.List elements) {
    this.outer = outer;
  }

  public boolean step() {
    return true;
  }
}
