// Stand-in for the host platform: waiting while the current progress may be canceled.
package com.intellij.openapi.progress.util;

import com.intellij.openapi.progress.ProgressManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class ProgressIndicatorUtils {
  private ProgressIndicatorUtils() {
  }

  /** Waits until [latch] is counted down, checking for cancellation every few milliseconds. */
  public static void awaitWithCheckCanceled(CountDownLatch latch) {
    try {
      while (!latch.await(10, TimeUnit.MILLISECONDS)) {
        ProgressManager.checkCanceled();
      }
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new RuntimeException(e);
    }
  }
}
