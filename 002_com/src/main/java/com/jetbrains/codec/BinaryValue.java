package com.jetbrains.codec;

/** A value made of bits. */
public abstract class BinaryValue {
  /**
   * Subclasses define bit equality and the two views. Every call also takes a hint.
   */
  abstract boolean equalsBits(BinaryValue that, long hint);

  abstract BinaryValue asReadOnlyBits(long hint);

  abstract BinaryValue asMutableBits(long hint);
}
