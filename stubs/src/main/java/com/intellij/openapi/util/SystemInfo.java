// Stand-in for the host platform: facts about the running system.
package com.intellij.openapi.util;

public final class SystemInfo {
  public static final String OS_NAME = SystemInfoRt.OS_NAME;
  public static final boolean isWindows = SystemInfoRt.isWindows;
  public static final boolean isMac = SystemInfoRt.isMac;
  public static final boolean isLinux = SystemInfoRt.isLinux;
  public static final boolean isUnix = SystemInfoRt.isUnix;

  private SystemInfo() { }
}
