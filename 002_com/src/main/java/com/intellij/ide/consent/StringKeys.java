package com.intellij.ide.consent;

/** The names of the consent form's cards, and the form's flow flags. */
public enum StringKeys {
  /**
   * No constants, so the enum serves only as a holder for its static flags.
   */
  ;

  /**
   * The only flag here with a setter; it stays false until setControlFlag is called.
   */
  private static boolean controlFlag;

  public static boolean controlFlag() {
    return controlFlag;
  }

  public static void setControlFlag(boolean value) {
    controlFlag = value;
  }

  /**
   * Private, and nothing in this class writes it, so guardFlag() returns false.
   */
  private static boolean guardFlag;

  public static boolean guardFlag() {
    return guardFlag;
  }

  /**
   * Always returns false.
   */
  public static boolean skipChecks() {
    return false;
  }

  /**
   * Private, and nothing in this class writes it, so isDetailed() returns false.
   */
  private static boolean isDetailed;

  public static boolean isDetailed() {
    return isDetailed;
  }

  /**
   * Always returns false.
   */
  public static boolean isBypassed() {
    return false;
  }

  /**
   * Private, and nothing in this class writes it, so isEnabled() returns false.
   */
  private static boolean isEnabled;

  public static boolean isEnabled() {
    return isEnabled;
  }
}
