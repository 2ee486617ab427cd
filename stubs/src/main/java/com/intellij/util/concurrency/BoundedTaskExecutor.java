// Stand-in for the host platform: a pool that runs at most a given number of tasks at once and knows when it is idle.
package com.intellij.util.concurrency;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class BoundedTaskExecutor extends ThreadPoolExecutor {
  private final AtomicInteger myUnfinished = new AtomicInteger();

  public BoundedTaskExecutor(String name, int maxThreads) {
    super(maxThreads, maxThreads, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), r -> {
      Thread thread = new Thread(r, name);
      thread.setDaemon(true);
      return thread;
    });
  }

  @Override
  public void execute(Runnable command) {
    myUnfinished.incrementAndGet();
    try {
      super.execute(command);
    }
    catch (RejectedExecutionException e) {
      myUnfinished.decrementAndGet();
      throw e;
    }
  }

  @Override
  protected void afterExecute(Runnable r, Throwable t) {
    myUnfinished.decrementAndGet();
  }

  /** Whether no submitted task is waiting or running. */
  public boolean isEmpty() {
    return myUnfinished.get() == 0;
  }
}
