package com.intellij.ide.internal;

public class FlagHolder {
  /**
   * Null until setFlags is called.
   */
  private static FlagHolder[] flags;

  public static FlagHolder[] getFlags() {
    // Returns the stored array itself, not a copy, so a change to an element shows to every
    // caller.
    return flags;
  }

  public static void setFlags(FlagHolder[] value) {
    flags = value;
  }
}
