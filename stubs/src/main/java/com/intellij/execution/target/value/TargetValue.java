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

  static <T> TargetValue<T> create(T localValue, Promise<T> targetValue) {
    return new TargetValue<>() {
      @Override
      public Promise<T> getLocalValue() { return Promises.resolvedPromise(localValue); }

      @Override
      public Promise<T> getTargetValue() { return targetValue; }
    };
  }
}
