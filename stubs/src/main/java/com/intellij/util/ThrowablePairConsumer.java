// Stand-in for the host platform: a two-argument consumer that may throw.
package com.intellij.util;

@FunctionalInterface
public interface ThrowablePairConsumer<T, U, E extends Throwable> {
  void consume(T t, U u) throws E;
}
