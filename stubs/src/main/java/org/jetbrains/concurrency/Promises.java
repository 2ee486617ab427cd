// Stand-in for the host platform's util library: promise factories.
package org.jetbrains.concurrency;

public final class Promises {
  private Promises() { }

  public static <T> Promise<T> resolvedPromise(T result) {
    AsyncPromise<T> promise = new AsyncPromise<>();
    promise.setResult(result);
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
