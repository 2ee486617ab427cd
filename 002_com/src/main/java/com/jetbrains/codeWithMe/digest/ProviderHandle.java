package com.jetbrains.codeWithMe.digest;

import com.jetbrains.codeWithMe.digest.internal.crypto.encoding.AlgorithmTag;

/** A hash function and the tag that names its algorithm. */
public class ProviderHandle<T> {
  private final T function;
  private final AlgorithmTag tag;

  /**
   * Both parts are fixed, so a handle always names the algorithm of the function it holds.
   */
  public ProviderHandle(T function, AlgorithmTag tag) {
    this.function = function;
    this.tag = tag;
  }

  public T getFunction() {
    return function;
  }

  public AlgorithmTag getTag() {
    return tag;
  }
}
