// Stand-in for the host platform's util library: promise factories.
package org.jetbrains.concurrency;

public final class Promises {
  private Promises() { }

  public static <T> Promise<T> resolvedPromise(T result) {
    AsyncPromise<T> promise = new AsyncPromise<>();
    promise.setResult(result);
    return promise;
  }

  /** A promise that [future] settles. */
  public static <T> Promise<T> asPromise(java.util.concurrent.CompletableFuture<T> future) {
    AsyncPromise<T> promise = new AsyncPromise<>();
    future.whenComplete((result, error) -> {
      if (error != null) promise.setError(error);
      else promise.setResult(result);
    });
    return promise;
  }

  public static <T> Promise<T> cancelledPromise() {
    return rejectedPromise(new java.util.concurrent.CancellationException("cancelled"));
  }

  public static <T> Promise<T> rejectedPromise(Throwable error) {
    AsyncPromise<T> promise = new AsyncPromise<>();
    promise.setError(error);
    return promise;
  }
}
