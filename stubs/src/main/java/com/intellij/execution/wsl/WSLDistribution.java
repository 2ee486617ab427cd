// Stand-in for the host platform: a Linux distribution of the Windows Subsystem for Linux, by its name.
package com.intellij.execution.wsl;

public final class WSLDistribution {
  private final String myMsId;

  public WSLDistribution(String msId) { myMsId = msId; }

  public String getMsId() { return myMsId; }

  public String getPresentableName() { return myMsId; }

  /** The Windows path of a Linux path inside this distribution: \\wsl$\<name>\... */
  public String getWindowsPath(String linuxPath) {
    return "\\\\wsl$\\" + myMsId + linuxPath.replace('/', '\\');
  }

  /** The Linux path of a Windows path: a path under \\wsl$\<name> maps back, a drive maps under /mnt; else null. */
  public String getWslPath(String windowsPath) {
    String path = windowsPath.replace('\\', '/');
    String prefix = "//wsl$/" + myMsId;
    if (path.regionMatches(true, 0, prefix, 0, prefix.length())) {
      String rest = path.substring(prefix.length());
      return rest.isEmpty() ? "/" : rest;
    }
    if (path.length() >= 2 && Character.isLetter(path.charAt(0)) && path.charAt(1) == ':') {
      return "/mnt/" + Character.toLowerCase(path.charAt(0)) + path.substring(2);
    }
    return null;
  }
}
