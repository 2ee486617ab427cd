// Stand-in for the host platform: runs tasks on the calling thread; there is no progress UI.
package com.intellij.openapi.progress;

public class ProgressManager {
  private static final ProgressManager INSTANCE = new com.intellij.openapi.progress.impl.CoreProgressManager();
  private static final ThreadLocal<ProgressIndicator> CURRENT = new ThreadLocal<>();

  public static ProgressManager getInstance() { return INSTANCE; }

  public static ProgressIndicator getGlobalProgressIndicator() { return CURRENT.get(); }

  public static void checkCanceled() {
    ProgressIndicator indicator = CURRENT.get();
    if (indicator != null) indicator.checkCanceled();
  }

  public ProgressIndicator getProgressIndicator() { return CURRENT.get(); }

  public <T> T runProcess(com.intellij.openapi.util.Computable<T> process, ProgressIndicator indicator) {
    Object[] result = new Object[1];
    runProcess(() -> { result[0] = process.compute(); }, indicator);
    @SuppressWarnings("unchecked") T value = (T)result[0];
    return value;
  }

  /** Runs a background task on a pooled thread with its own indicator. */
  public void run(Task task) {
    com.intellij.util.concurrency.AppExecutorUtil.getAppExecutorService().execute(() -> runProcess(() -> task.run(new ProgressIndicator() { }), new ProgressIndicator() { }));
  }

  /** Runs a background task on a pooled thread with [indicator]. */
  public void runProcessWithProgressAsynchronously(Task.Backgroundable task, ProgressIndicator indicator) {
    com.intellij.util.concurrency.AppExecutorUtil.getAppExecutorService().execute(() -> runProcess(() -> task.run(indicator), indicator));
  }

  public void runProcess(Runnable process, ProgressIndicator indicator) {
    ProgressIndicator old = CURRENT.get();
    CURRENT.set(indicator);
    try {
      process.run();
    }
    finally {
      CURRENT.set(old);
    }
  }

  /** Runs [process] here with its own indicator (no dialog); false when it was cancelled. */
  public boolean runProcessWithProgressSynchronously(Runnable process, String progressTitle, boolean canBeCanceled,
                                                     com.intellij.openapi.project.Project project) {
    try {
      runProcess(process, new ProgressIndicator() { });
      return true;
    }
    catch (ProcessCanceledException e) {
      return false;
    }
  }

  /**
   * Always true here, with no read lock; the platform gives false when a write action interrupts
   * the action.
   */
  public boolean runInReadActionWithWriteActionPriority(Runnable action, ProgressIndicator indicator) {
    runProcess(action, indicator);
    return true;
  }
}
