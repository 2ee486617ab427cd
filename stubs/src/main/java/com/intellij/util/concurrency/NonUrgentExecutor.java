// Stand-in for the host platform: the executor of background work that may wait; it runs on the application's pool.
package com.intellij.util.concurrency;

import java.util.concurrent.Executor;

public final class NonUrgentExecutor implements Executor {
  private static final NonUrgentExecutor INSTANCE = new NonUrgentExecutor();

  public static NonUrgentExecutor getInstance() {
    return INSTANCE;
  }

  @Override
  public void execute(Runnable command) {
    AppExecutorUtil.getAppExecutorService().execute(command);
  }
}
