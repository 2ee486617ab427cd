package com.jetbrains.codec;

/** Bits whose bytes may be changed in place. */
public class MutableBits extends PackedBits {
  /**
   * The argument order differs from ReadOnlyBits: the hint comes first and the data second.
   */
  MutableBits(long hint, byte[] data, boolean check) {
    super(data, hint, check);
  }
}
