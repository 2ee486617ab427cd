// Stand-in for the host platform: the progress indicators of the tasks that are running now.
package com.intellij.openapi.progress.impl;

import com.intellij.openapi.progress.ProgressIndicator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CoreProgressManager extends com.intellij.openapi.progress.ProgressManager {
  private static final List<ProgressIndicator> running = new CopyOnWriteArrayList<>();

  /** Runs [task] on a pooled thread under [indicator], then [continuation] if given; the future completes when both are done. */
  public java.util.concurrent.Future<?> runProcessWithProgressAsynchronously(com.intellij.openapi.progress.Task.Backgroundable task,
                                                                           ProgressIndicator indicator, Runnable continuation) {
    return com.intellij.util.concurrency.AppExecutorUtil.getAppExecutorService().submit(() -> {
      running.add(indicator);
      try {
        runProcess(() -> task.run(indicator), indicator);
      }
      finally {
        running.remove(indicator);
      }
      if (continuation != null) continuation.run();
    });
  }

  /**
   * Lists only tasks started by runProcessWithProgressAsynchronously above, not every indicator in
   * use.
   */
  public static List<ProgressIndicator> getCurrentIndicators() {
    return List.copyOf(running);
  }
}
