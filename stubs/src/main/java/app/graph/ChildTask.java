// Stand-in for the graph engine library: a task over the children of a scene.
package app.graph;

class ChildTask implements IncrementalTask {
  final ChildIterator outer;

  ChildTask(ChildIterator outer) {
    this.outer = outer;
  }

  public boolean step() {
    return true;
  }
}
