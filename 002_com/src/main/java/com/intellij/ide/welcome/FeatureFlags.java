/*
 * Exposes four static int fields through read-only getters; each starts at zero, as Java gives
 * static ints, and the class has no setter.
 */
package com.intellij.ide.welcome;

public class FeatureFlags {
  private static int primary;

  public static int primary() {
    return primary;
  }

  private static int secondary;

  public static int secondary() {
    return secondary;
  }

  private static int currentFlag;

  public static int currentFlag() {
    return currentFlag;
  }

  private static int currentMode;

  public static int currentMode() {
    return currentMode;
  }
}
