// Stand-in for the graph engine library: a task of a task group, run on a thread.
package app.graph;

class Task {
  final TaskGroup parent;
  final long threadId;
  private boolean running;

  Task(TaskGroup parent, long threadId) {
    this.parent = parent;
    this.threadId = threadId;
  }

  public void start() {
    running = true;
  }

  public void dispose() {
    running = false;
  }

  boolean isRunning() {
    return running;
  }
}
