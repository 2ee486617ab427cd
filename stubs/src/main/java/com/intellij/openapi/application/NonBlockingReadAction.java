// Stand-in for the host platform: a read action run off the event thread, dropped once it expires, whose result
// may be handed to the event thread.
package com.intellij.openapi.application;

import com.intellij.openapi.project.Project;

import javax.swing.SwingUtilities;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

public final class NonBlockingReadAction<T> {
  private final Callable<? extends T> myAction;
  private BooleanSupplier myExpired = () -> false;
  private Consumer<? super T> myUiContinuation;

  NonBlockingReadAction(Callable<? extends T> action) {
    myAction = action;
  }

  /**
   * Replaces any earlier condition, so a second expireWhen or expireWith drops the first; the
   * platform keeps them all.
   */
  public NonBlockingReadAction<T> expireWhen(BooleanSupplier expired) {
    myExpired = expired;
    return this;
  }

  /** Expires once [parentDisposable] is disposed. */
  public NonBlockingReadAction<T> expireWith(com.intellij.openapi.Disposable parentDisposable) {
    return expireWhen(() -> com.intellij.openapi.util.Disposer.isDisposed(parentDisposable));
  }

  /** There is no uncommitted document here: the action runs as it is. */
  public NonBlockingReadAction<T> withDocumentsCommitted(Project project) {
    return this;
  }

  /** There is no dumb mode here, the indexes are always ready: the action runs as it is. */
  public NonBlockingReadAction<T> inSmartMode(Project project) {
    return this;
  }

  /**
   * [modality] is ignored here; the platform runs the continuation only when that modality allows
   * it.
   */
  public NonBlockingReadAction<T> finishOnUiThread(ModalityState modality, Consumer<? super T> uiContinuation) {
    myUiContinuation = uiContinuation;
    return this;
  }

  /** Runs the action on [executor]; its result goes to the event thread when a continuation is set. */
  public Submitted<T> submit(Executor executor) {
    Submitted<T> result = new Submitted<>();
    executor.execute(() -> {
      if (myExpired.getAsBoolean()) {
        result.cancel(false);
        return;
      }
      try {
        T value = myAction.call();
        if (myUiContinuation == null) {
          result.complete(value);
          return;
        }
        SwingUtilities.invokeLater(() -> {
          if (myExpired.getAsBoolean()) {
            result.cancel(false);
            return;
          }
          myUiContinuation.accept(value);
          result.complete(value);
        });
      }
      catch (Throwable t) {
        result.completeExceptionally(t);
      }
    });
    return result;
  }

  /** Runs the action on this thread and gives its result. */
  public T executeSynchronously() {
    try {
      return myAction.call();
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /** The result of a submitted action, also as a cancellable promise. */
  public static final class Submitted<T> extends CompletableFuture<T> implements org.jetbrains.concurrency.CancellablePromise<T> {
    @Override
    public T blockingGet(int timeout, java.util.concurrent.TimeUnit unit)
      throws java.util.concurrent.TimeoutException, java.util.concurrent.ExecutionException {
      try {
        return get(timeout, unit);
      }
      catch (InterruptedException e) {
        throw new java.util.concurrent.ExecutionException(e);
      }
    }

    @Override
    public org.jetbrains.concurrency.Promise<T> onSuccess(java.util.function.Consumer<? super T> handler) {
      thenAccept(handler);
      return this;
    }

    @Override
    public org.jetbrains.concurrency.Promise<T> onError(java.util.function.Consumer<? super Throwable> handler) {
      whenComplete((value, error) -> { if (error != null) handler.accept(error); });
      return this;
    }

    @Override
    public <R> org.jetbrains.concurrency.Promise<R> then(java.util.function.Function<? super T, ? extends R> f) {
      Submitted<R> next = new Submitted<>();
      whenComplete((value, error) -> { if (error != null) next.completeExceptionally(error); else next.complete(f.apply(value)); });
      return next;
    }

    @Override
    public boolean isSucceeded() {
      return isDone() && !isCompletedExceptionally();
    }
  }
}
