package com.intellij.ide.s.M.s;

import com.intellij.ide.s.v;

/** The obfuscator's guard array of this package. */
public class z {
  /**
   * Null until s(v[]) is called.
   */
  private static v[] guard;

  public static v[] s() {
    // Returns the stored array itself, not a copy; the setter has the same name and differs only
    // by its parameter.
    return guard;
  }

  public static void s(v[] value) {
    guard = value;
  }
}
