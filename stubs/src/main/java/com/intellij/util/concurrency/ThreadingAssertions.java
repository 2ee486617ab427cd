// Stand-in for the host platform: checks which thread code runs on.
package com.intellij.util.concurrency;

import java.awt.EventQueue;

public final class ThreadingAssertions {
  public static void assertEventDispatchThread() {
    if (!EventQueue.isDispatchThread()) {
      throw new IllegalStateException("must run on the event dispatch thread, not " + Thread.currentThread().getName());
    }
  }

  /** Reads need no lock here: every thread may read. */
  public static void assertReadAccess() {
  }

  /** As [assertReadAccess]: every thread may read. */
  public static void softAssertReadAccess() {
  }
}
