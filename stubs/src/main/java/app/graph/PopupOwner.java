// Stand-in for the graph engine library: owns a popup menu and the task that runs when it closes.
package app.graph;

class PopupOwner {
  private PopupDelegate delegate;
  private final Runnable task;

  PopupOwner(Runnable task) {
    this.task = task;
  }

  static void setDelegate(PopupOwner owner, PopupDelegate delegate) {
    owner.delegate = delegate;
  }

  static PopupDelegate getDelegate(PopupOwner owner) {
    return owner.delegate;
  }

  static Runnable getTask(PopupOwner owner) {
    return owner.task;
  }
}
