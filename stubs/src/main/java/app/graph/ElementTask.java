// Stand-in for the graph engine library: a task of a hit iterator; it is done at once.
package app.graph;

class ElementTask implements IncrementalTask {
  final TaskHitIterator outer;

  ElementTask(TaskHitIterator outer, app.model.Element element) {
    this.outer = outer;
  }

  public boolean step() {
    return true;
  }
}
