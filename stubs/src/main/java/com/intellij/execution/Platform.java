// Stand-in for the host platform: the two path conventions a target can have.
package com.intellij.execution;

import com.intellij.openapi.util.SystemInfo;

public enum Platform {
  WINDOWS('\\', ';'), UNIX('/', ':');

  public final char fileSeparator;
  public final char pathSeparator;

  Platform(char fileSeparator, char pathSeparator) {
    this.fileSeparator = fileSeparator;
    this.pathSeparator = pathSeparator;
  }

  public static Platform current() { return SystemInfo.isWindows ? WINDOWS : UNIX; }
}
