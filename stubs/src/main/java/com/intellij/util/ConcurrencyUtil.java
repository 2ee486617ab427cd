// Stand-in for the host platform: concurrency helpers.
package com.intellij.util;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ConcurrencyUtil {
  private ConcurrencyUtil() { }

  /** A runnable that runs [action] the first time it is run and does nothing after. */
  public static Runnable once(Runnable action) {
    AtomicBoolean done = new AtomicBoolean();
    return () -> {
      if (done.compareAndSet(false, true)) action.run();
    };
  }
}
