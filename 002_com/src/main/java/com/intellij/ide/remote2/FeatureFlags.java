package com.intellij.ide.remote2;

public class FeatureFlags {
  /**
   * Private, and nothing in this class writes it, so isStrict() returns false.
   */
  private static boolean isStrict;

  public static boolean isStrict() {
    return isStrict;
  }

  /**
   * Private and never written here, so isEnabled() returns false.
   */
  private static boolean isEnabled;

  public static boolean isEnabled() {
    return isEnabled;
  }

  /**
   * Private and never written here, so isActive() returns false.
   */
  private static boolean isActive;

  public static boolean isActive() {
    return isActive;
  }

  /**
   * Private and never written here, so isShortCircuit() returns false.
   */
  private static boolean isShortCircuit;

  public static boolean isShortCircuit() {
    return isShortCircuit;
  }

  /**
   * Private and never written here, so isPrimaryEnabled() returns false.
   */
  private static boolean isPrimaryEnabled;

  public static boolean isPrimaryEnabled() {
    return isPrimaryEnabled;
  }

  /**
   * Private and never written here, so isSecondaryEnabled() returns false.
   */
  private static boolean isSecondaryEnabled;

  public static boolean isSecondaryEnabled() {
    return isSecondaryEnabled;
  }

  /**
   * Private and never written here, so isDisabled() returns false.
   */
  private static boolean isDisabled;

  public static boolean isDisabled() {
    return isDisabled;
  }
}
