// Stand-in for the host platform: an executor that runs its tasks one at a time, in order.
package com.intellij.util.concurrency;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SequentialTaskExecutor {
  private SequentialTaskExecutor() { }

  public static ExecutorService createSequentialApplicationPoolExecutor(String name) {
    // A thread of its own here; the platform's shares the application pool.
    return Executors.newSingleThreadExecutor(r -> {
      Thread t = new Thread(r, name);
      t.setDaemon(true);
      return t;
    });
  }
}
