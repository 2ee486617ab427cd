// Stand-in for the host platform: runs a blocking computation on a pool thread while the caller checks the progress indicator for cancellation.
package com.intellij.openapi.application.ex;

import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Cancelling a CompletableFuture does not interrupt it, so the callable may keep running on the
 * common pool after ProcessCanceledException is thrown.
 */
public final class ApplicationUtil {
  private ApplicationUtil() {
  }

  public static <T> T runWithCheckCanceled(Callable<? extends T> callable, ProgressIndicator indicator) throws Exception {
    Future<T> future = CompletableFuture.supplyAsync(() -> {
      try {
        return callable.call();
      }
      catch (Exception e) {
        throw new java.util.concurrent.CompletionException(e);
      }
    });
    while (true) {
      if (indicator.isCanceled()) {
        future.cancel(true);
        throw new ProcessCanceledException();
      }
      try {
        return future.get(10, TimeUnit.MILLISECONDS);
      }
      catch (TimeoutException ignored) {
      }
      catch (ExecutionException e) {
        Throwable cause = e.getCause() instanceof java.util.concurrent.CompletionException c ? c.getCause() : e.getCause();
        if (cause instanceof Exception ex) throw ex;
        throw e;
      }
    }
  }
}
