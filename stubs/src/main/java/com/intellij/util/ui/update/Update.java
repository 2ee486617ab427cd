// Stand-in for the host platform: a unit of work for an update queue; queued updates of equal identity merge into one.
package com.intellij.util.ui.update;

public abstract class Update implements Runnable {
  private final Object identity;

  protected Update(Object identity) {
    this.identity = identity;
  }

  public Object getIdentity() {
    return identity;
  }
}
