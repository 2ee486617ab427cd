package com.intellij.ide.s.M.W;

/** The obfuscator's flow flags: W() is 0 once a flag value is set, s() is the value. */
public class D {
  private static int value;

  public static void set(int flag) {
    value = flag;
  }

  public static int s() {
    return value;
  }

  public static int W() {
    return value == 0 ? 1 : 0;
  }
}
