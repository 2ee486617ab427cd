// Stand-in for the host platform: a value computed when first asked for, which can be dropped to be computed again.
package com.intellij.openapi.util;

import java.util.function.Supplier;

public abstract class ClearableLazyValue<T> {
  private volatile T myValue;
  private volatile boolean myComputed;

  protected abstract T compute();

  public synchronized T getValue() {
    if (!myComputed) {
      myValue = compute();
      myComputed = true;
    }
    return myValue;
  }

  public synchronized void drop() {
    myComputed = false;
    myValue = null;
  }

  public static <T> ClearableLazyValue<T> create(Supplier<? extends T> supplier) {
    // Locks like createAtomic here, unlike the platform's create.
    return createAtomic(supplier);
  }

  public static <T> ClearableLazyValue<T> createAtomic(Supplier<? extends T> supplier) {
    return new ClearableLazyValue<>() {
      @Override
      protected T compute() {
        return supplier.get();
      }
    };
  }
}
