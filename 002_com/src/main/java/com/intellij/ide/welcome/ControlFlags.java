/*
 * Exposes two static int fields through getters; each starts at zero.
 */
package com.intellij.ide.welcome;

public class ControlFlags {
  private static int primary;

  public static int primary() {
    return primary;
  }

  private static int secondary;

  public static int secondary() {
    return secondary;
  }
}
