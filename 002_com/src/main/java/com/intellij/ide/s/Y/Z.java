package com.intellij.ide.s.Y;

/** The licence key classes' flow flags: G() is whether the key checks run (they always do), B() picks the alternate flow. */
public class Z {
  /**
   * Private, and nothing in this class writes it, so B() returns false.
   */
  private static boolean alternateFlow;

  /**
   * Always returns true.
   */
  public static boolean G() {
    return true;
  }

  public static boolean B() {
    return alternateFlow;
  }
}
