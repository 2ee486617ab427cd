// Stand-in for the host platform: a value known on this machine and on the run target (here the same machine).
package com.intellij.execution.target.value;

import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

public interface TargetValue<T> {
  Promise<T> getLocalValue();

  Promise<T> getTargetValue();

  static <T> TargetValue<T> fixed(T value) {
    return new TargetValue<>() {
      @Override
      public Promise<T> getLocalValue() { return Promises.resolvedPromise(value); }

      @Override
      public Promise<T> getTargetValue() { return Promises.resolvedPromise(value); }

      @Override
      public String toString() { return String.valueOf(value); }
    };
  }

  static <T, R> TargetValue<R> map(TargetValue<T> value, java.util.function.Function<? super T, ? extends R> mapper) {
    return new TargetValue<>() {
      @Override
      public Promise<R> getLocalValue() { return value.getLocalValue().then(mapper::apply); }

      @Override
      public Promise<R> getTargetValue() { return value.getTargetValue().then(mapper::apply); }
    };
  }

  /** One value from all of [values], joined by [joiner] on each side. */
  static <T, R> TargetValue<R> composite(java.util.Collection<TargetValue<T>> values,
                                         java.util.function.Function<java.util.Collection<T>, R> joiner) {
    return new TargetValue<>() {
      @Override
      public Promise<R> getLocalValue() { return joined(values, TargetValue::getLocalValue, joiner); }

      @Override
      public Promise<R> getTargetValue() { return joined(values, TargetValue::getTargetValue, joiner); }
    };
  }

  private static <T, R> Promise<R> joined(java.util.Collection<TargetValue<T>> values,
                                          java.util.function.Function<TargetValue<T>, Promise<T>> side,
                                          java.util.function.Function<java.util.Collection<T>, R> joiner) {
    java.util.List<T> all = new java.util.ArrayList<>();
    try {
      // Each part is waited for with a zero timeout, so one part whose promise is still pending
      // rejects the whole value; the platform's composite waits for all parts to resolve.
      for (TargetValue<T> value : values) all.add(side.apply(value).blockingGet(0));
    }
    catch (Exception e) {
      return Promises.rejectedPromise(e);
    }
    return Promises.resolvedPromise(joiner.apply(all));
  }

  static <T> TargetValue<T> create(T localValue, Promise<T> targetValue) {
    return new TargetValue<>() {
      @Override
      public Promise<T> getLocalValue() { return Promises.resolvedPromise(localValue); }

      @Override
      public Promise<T> getTargetValue() { return targetValue; }
    };
  }
}
