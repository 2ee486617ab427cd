// Stand-in for the host platform: a write action. There is no shared model lock here: it just runs.
package com.intellij.openapi.application;

import com.intellij.openapi.util.ThrowableComputable;

public final class WriteAction {
  private WriteAction() { }

  /**
   * Runs without runWriteAction, so no ApplicationListener hears of it, unlike the platform's,
   * which goes through it.
   */
  public static <E extends Throwable> void run(ReadAction.ThrowableRunnable<E> action) throws E {
    action.run();
  }

  public static <T, E extends Throwable> T compute(ThrowableComputable<T, E> action) throws E {
    return action.compute();
  }
}
