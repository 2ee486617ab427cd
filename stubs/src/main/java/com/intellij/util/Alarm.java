// Stand-in for the host platform: runs requests after a delay.
package com.intellij.util;

import com.intellij.openapi.Disposable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Runs requests after a delay, on a timer thread. */
public class Alarm implements Disposable {
  private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread thread = new Thread(r, "Alarm");
    thread.setDaemon(true);
    return thread;
  });

  public Alarm(Disposable parentDisposable) {
  }

  /** An alarm that lives as long as the application. */
  public Alarm() {
  }

  /** Runs [request] after [delayMillis]; there are no modal dialogs here, so [modalityState] holds nothing up. */
  public void addRequest(Runnable request, int delayMillis, com.intellij.openapi.application.ModalityState modalityState) {
    addRequest(request, (long)delayMillis);
  }

  public enum ThreadToUse { SWING_THREAD, POOLED_THREAD }

  private final java.util.List<java.util.concurrent.ScheduledFuture<?>> myRequests = new java.util.concurrent.CopyOnWriteArrayList<>();

  public Alarm(ThreadToUse threadToUse, Disposable parentDisposable) {
    this(parentDisposable);
  }

  public void addRequest(Runnable request, long delayMillis) {
    myRequests.add(TIMER.schedule(request, delayMillis, TimeUnit.MILLISECONDS));
  }

  @Override
  public void dispose() {
    cancelAllRequests();
  }

  public int cancelAllRequests() {
    int count = 0;
    for (java.util.concurrent.ScheduledFuture<?> f : myRequests) {
      if (f.cancel(false)) count++;
    }
    myRequests.clear();
    return count;
  }

  public void addRequest(Runnable request, int delayMillis) {
    // This request is not recorded, so cancelAllRequests and dispose leave it to run. The
    // platform's Alarm cancels it too.
    TIMER.schedule(request, delayMillis, TimeUnit.MILLISECONDS);
  }
}
