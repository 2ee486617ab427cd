// Stand-in for the host platform's util library: a promise backed by a CompletableFuture.
package org.jetbrains.concurrency;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;
import java.util.function.Function;

public class AsyncPromise<T> implements Promise<T> {
  private final CompletableFuture<T> future;

  public AsyncPromise() { this(new CompletableFuture<>()); }

  AsyncPromise(CompletableFuture<T> future) { this.future = future; }

  public boolean setResult(T result) { return future.complete(result); }

  public boolean setError(Throwable error) { return future.completeExceptionally(error); }

  /**
   * This stub wraps the message in a plain RuntimeException, while the platform's AsyncPromise
   * wraps a string error in its own message error type, a RuntimeException subclass.
   */
  public boolean setError(String error) { return setError(new RuntimeException(error)); }

  @Override
  public T blockingGet(int timeout, TimeUnit unit) throws TimeoutException, ExecutionException {
    try {
      return timeout <= 0 && !future.isDone() ? failTimeout() : future.get(Math.max(timeout, 0), unit);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new ExecutionException(e);
    }
  }

  private static <T> T failTimeout() throws TimeoutException { throw new TimeoutException(); }

  @Override
  public Promise<T> onSuccess(Consumer<? super T> handler) {
    future.thenAccept(handler);
    return this;
  }

  @Override
  public Promise<T> onError(Consumer<? super Throwable> handler) {
    future.whenComplete((r, e) -> {
      if (e != null) handler.accept(e instanceof CompletionException && e.getCause() != null ? e.getCause() : e);
    });
    return this;
  }

  @Override
  public <R> Promise<R> then(Function<? super T, ? extends R> f) {
    return new AsyncPromise<>(future.thenApply(f));
  }

  @Override
  public boolean isSucceeded() { return future.isDone() && !future.isCompletedExceptionally(); }

  @Override
  public State getState() {
    return !future.isDone() ? State.PENDING : future.isCompletedExceptionally() ? State.REJECTED : State.SUCCEEDED;
  }
}
