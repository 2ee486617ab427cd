// Stand-in for the host platform: the outcome of something that finishes later; DONE has finished.
package com.intellij.openapi.util;

public class ActionCallback {
  public static final ActionCallback DONE = new ActionCallback(true);

  private volatile boolean myDone;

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
    myDone = true;
    return this;
  }
}
