package com.intellij.ide.s.Y;

public class w {
  private final s_ s_Value;
  /**
   * Kept as passed, with no copy, so the caller's later writes to the array show through.
   */
  private final byte[] bytes;

  public w(s_ s_Value, long key, byte[] bytes) {
    this.s_Value = s_Value;
    this.bytes = bytes;
  }
}
