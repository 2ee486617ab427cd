// Stand-in for the host platform: where new projects go by default: the user's home folder here.
package com.intellij.ide.impl;

public final class ProjectUtil {
  private ProjectUtil() {
  }

  public static String getBaseDir() {
    return System.getProperty("user.home");
  }
}
