package com.intellij.ide.remote2;

public class FlowGuard {
  /**
   * Private, and nothing in this class writes either flag, so both getters return false.
   */
  private static boolean isPrimary;

  public static boolean isPrimary() {
    return isPrimary;
  }

  private static boolean isSecondary;

  public static boolean isSecondary() {
    return isSecondary;
  }
}
