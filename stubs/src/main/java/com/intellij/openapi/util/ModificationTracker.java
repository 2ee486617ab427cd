// Stand-in for the host platform: a counter that grows with every change.
package com.intellij.openapi.util;

public interface ModificationTracker {
  ModificationTracker EVER_CHANGED = new ModificationTracker() {
    private long myCounter;

    @Override
    public synchronized long getModificationCount() {
      return myCounter++;
    }
  };

  /** A tracker that never moves. */
  ModificationTracker NEVER_CHANGED = () -> 0;

  long getModificationCount();
}
