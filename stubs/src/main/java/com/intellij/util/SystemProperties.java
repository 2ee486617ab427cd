// Stand-in for the host platform: system property helpers.
package com.intellij.util;

public final class SystemProperties {
  private SystemProperties() { }

  public static String getUserHome() { return System.getProperty("user.home"); }

  public static int getIntProperty(String key, int defaultValue) {
    try {
      return Integer.parseInt(System.getProperty(key, String.valueOf(defaultValue)));
    }
    catch (NumberFormatException e) {
      return defaultValue;
    }
  }
}
