// Stand-in for the host platform: WSL path helpers.
package com.intellij.execution.wsl;

public final class WSLUtil {
  private WSLUtil() { }

  /** "/mnt/c/dir" with prefix "/mnt/" becomes "c:\dir"; null if the path has no drive letter after the prefix. */
  public static String getWindowsPath(String wslPath, String mntRoot) {
    if (!wslPath.startsWith(mntRoot)) return null;
    String rest = wslPath.substring(mntRoot.length());
    if (rest.isEmpty() || !Character.isLetter(rest.charAt(0)) || rest.length() > 1 && rest.charAt(1) != '/') return null;
    return rest.charAt(0) + ":" + (rest.length() > 1 ? rest.substring(1) : "\\").replace('/', '\\');
  }
}
