/*
 * Exposes two static int fields through read-only getters; each starts at zero.
 */
package com.intellij.ide.welcome;

public class RuntimeFlags {
  private static int current;

  public static int current() {
    return current;
  }

  private static int mode;

  public static int mode() {
    return mode;
  }
}
