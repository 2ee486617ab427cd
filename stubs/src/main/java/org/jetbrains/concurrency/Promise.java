// Stand-in for the host platform's util library: a result that is computed later.
package org.jetbrains.concurrency;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;
import java.util.function.Function;

public interface Promise<T> {
  T blockingGet(int timeout, TimeUnit unit) throws TimeoutException, ExecutionException;

  default T blockingGet(int timeoutMillis) throws TimeoutException, ExecutionException {
    return blockingGet(timeoutMillis, TimeUnit.MILLISECONDS);
  }

  Promise<T> onSuccess(Consumer<? super T> handler);

  Promise<T> onError(Consumer<? super Throwable> handler);

  <R> Promise<R> then(Function<? super T, ? extends R> f);

  boolean isSucceeded();

  enum State { PENDING, SUCCEEDED, REJECTED }

  /** A promise that has not succeeded is taken as still pending unless it says otherwise. */
  default State getState() {
    return isSucceeded() ? State.SUCCEEDED : State.PENDING;
  }
}
