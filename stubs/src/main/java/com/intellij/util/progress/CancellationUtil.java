// Stand-in for the host platform: waits for a future while the caller may still be cancelled.
package com.intellij.util.progress;

import com.intellij.openapi.progress.ProcessCanceledException;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class CancellationUtil {
  private CancellationUtil() { }

  /** The future's value; its failure is thrown on unwrapped, an interrupt cancels the wait. */
  public static <T> T getCancellable(Future<T> future) {
    try {
      return future.get();
    }
    catch (InterruptedException e) {
      future.cancel(true);
      throw new ProcessCanceledException(e);
    }
    catch (ExecutionException e) {
      throw e.getCause() instanceof RuntimeException re ? re : new RuntimeException(e.getCause());
    }
    catch (CancellationException e) {
      throw new ProcessCanceledException(e);
    }
  }
}
