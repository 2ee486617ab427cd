// Stand-in for the host platform: path checks that don't depend on the running system.
package com.intellij.openapi.util.io;

public final class OSAgnosticPathUtil {
  private OSAgnosticPathUtil() { }

  /** "c:/x" or "C:\x". */
  public static boolean isAbsoluteDosPath(String path) {
    return path.length() >= 3 && Character.isLetter(path.charAt(0)) && path.charAt(1) == ':'
           && (path.charAt(2) == '/' || path.charAt(2) == '\\');
  }
}
