// Stand-in for the host platform: the outcome of something that finishes later; DONE has finished.
package com.intellij.openapi.util;

public class ActionCallback {
  public static final ActionCallback DONE = new ActionCallback(true);
  public static final ActionCallback REJECTED = new ActionCallback().setRejected();

  private volatile boolean myDone;
  private final java.util.List<Runnable> myWhenDone = new java.util.ArrayList<>();

  public ActionCallback() {
    this(false);
  }

  private ActionCallback(boolean done) {
    myDone = done;
  }

  public boolean isDone() {
    return myDone;
  }

  public ActionCallback setDone() {
    java.util.List<Runnable> whenDone;
    synchronized (myWhenDone) {
      myDone = true;
      whenDone = new java.util.ArrayList<>(myWhenDone);
      myWhenDone.clear();
    }
    whenDone.forEach(Runnable::run);
    return this;
  }

  /** Ends without finishing: what waits for it is dropped. */
  public ActionCallback setRejected() {
    synchronized (myWhenDone) {
      myWhenDone.clear();
    }
    return this;
  }

  /** Runs [runnable] once this has finished: now, when it has. */
  public ActionCallback doWhenDone(Runnable runnable) {
    synchronized (myWhenDone) {
      if (!myDone) {
        myWhenDone.add(runnable);
        return this;
      }
    }
    runnable.run();
    return this;
  }
}
