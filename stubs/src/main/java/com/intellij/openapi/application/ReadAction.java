// Stand-in for the host platform: a read action. There is no shared model lock here: it just runs.
package com.intellij.openapi.application;

import com.intellij.openapi.util.ThrowableComputable;

public final class ReadAction {
  private ReadAction() { }

  public static <T, E extends Throwable> T compute(ThrowableComputable<T, E> action) throws E {
    return action.compute();
  }

  /** Runs [action]; there is no write action here to cancel it. */
  public static <T, E extends Throwable> T computeCancellable(ThrowableComputable<T, E> action) throws E {
    return action.compute();
  }

  public static <E extends Throwable> void run(ThrowableRunnable<E> action) throws E {
    action.run();
  }

  /** A read action that runs on [executor] when submitted. */
  public static <T> NonBlockingReadAction<T> nonBlocking(java.util.concurrent.Callable<? extends T> action) {
    return new NonBlockingReadAction<>(action);
  }

  public static NonBlockingReadAction<Void> nonBlocking(Runnable action) {
    return new NonBlockingReadAction<>(() -> {
      action.run();
      return null;
    });
  }

  /** Thrown when a cancellable read action gives way to a write action; none does here. */
  public static final class CannotReadException extends RuntimeException {
  }

  @FunctionalInterface
  public interface ThrowableRunnable<E extends Throwable> {
    void run() throws E;
  }
}
