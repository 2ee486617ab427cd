// Stand-in for the host platform: thread pools of the application.
package com.intellij.util.concurrency;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppExecutorUtil {
  /**
   * The application pool here is capped at eight threads, unlike the platform's pool, which is not
   * limited to so few.
   */
  private static final ExecutorService APP_EXECUTOR = createBoundedApplicationPoolExecutor("ApplicationImpl pooled thread", 8);
  private static final java.util.concurrent.ScheduledExecutorService APP_SCHEDULED_EXECUTOR = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread thread = new Thread(r, "ApplicationImpl scheduled thread");
    thread.setDaemon(true);
    return thread;
  });

  public static ExecutorService getAppExecutorService() {
    return APP_EXECUTOR;
  }

  public static java.util.concurrent.ScheduledExecutorService getAppScheduledExecutorService() {
    return APP_SCHEDULED_EXECUTOR;
  }

  public static ExecutorService createBoundedApplicationPoolExecutor(String name, int maxThreads) {
    return new BoundedTaskExecutor(name, maxThreads);
  }
}
