package com.jetbrains.codec;

/** Bits that are not changed after they are made. */
public class ReadOnlyBits extends PackedBits {
  /**
   * Passes data, hint and check on to PackedBits in the same order.
   */
  ReadOnlyBits(byte[] data, long hint, boolean check) {
    super(data, hint, check);
  }
}
