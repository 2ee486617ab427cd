// Stand-in for the host platform: a value computed once, the first time it is asked for.
package com.intellij.openapi.util;

import java.util.function.Supplier;

public abstract class NotNullLazyValue<T> {
  public abstract T getValue();

  public static <T> NotNullLazyValue<T> createValue(Supplier<? extends T> supplier) {
    return new NotNullLazyValue<>() {
      private T myValue;

      @Override
      public synchronized T getValue() {
        if (myValue == null) myValue = supplier.get();
        return myValue;
      }
    };
  }

  public static <T> NotNullLazyValue<T> lazy(Supplier<? extends T> supplier) {
    return createValue(supplier);
  }

  public static <T> NotNullLazyValue<T> atomicLazy(Supplier<? extends T> supplier) {
    return createValue(supplier);
  }

  public static <T> NotNullLazyValue<T> createConstantValue(T value) {
    return new NotNullLazyValue<>() {
      @Override
      public T getValue() {
        return value;
      }
    };
  }
}
