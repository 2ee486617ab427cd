// Stand-in for the host platform: a modification counter that callers increment.
package com.intellij.openapi.util;

import java.util.concurrent.atomic.AtomicLong;

public class SimpleModificationTracker implements ModificationTracker {
  private final AtomicLong myCounter = new AtomicLong();

  @Override
  public long getModificationCount() { return myCounter.get(); }

  public void incModificationCount() { myCounter.incrementAndGet(); }
}
