// Stand-in for the host platform: runs a task under a progress indicator that is cancelled when its parent is disposed.
package com.intellij.openapi.progress.util;

import com.intellij.openapi.Disposable;

public final class BackgroundTaskUtil {
  private BackgroundTaskUtil() {
  }

  /** Runs [task] now; there is no progress indicator to cancel here, so disposing [parent] does not stop it. */
  public static void runUnderDisposeAwareIndicator(Disposable parent, Runnable task) {
    task.run();
  }
}
