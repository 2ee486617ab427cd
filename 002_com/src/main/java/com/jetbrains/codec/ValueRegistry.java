package com.jetbrains.codec;

/** Knows the types of the binary values. */
public interface ValueRegistry {
  /**
   * The class of binary value that this registry knows.
   */
  Class<?> getValueType();
}
