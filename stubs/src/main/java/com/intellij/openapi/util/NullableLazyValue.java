// Stand-in for the host platform: a value computed once on first use, possibly null.
package com.intellij.openapi.util;

import java.util.function.Supplier;

public final class NullableLazyValue<T> {
  private final Supplier<? extends T> mySupplier;
  private volatile boolean myComputed;
  private T myValue;

  private NullableLazyValue(Supplier<? extends T> supplier) { mySupplier = supplier; }

  public static <T> NullableLazyValue<T> lazyNullable(Supplier<? extends T> supplier) { return new NullableLazyValue<>(supplier); }

  public synchronized T getValue() {
    if (!myComputed) {
      myValue = mySupplier.get();
      myComputed = true;
    }
    return myValue;
  }
}
