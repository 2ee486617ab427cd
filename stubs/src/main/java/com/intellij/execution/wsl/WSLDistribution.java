// Stand-in for the host platform: a WSL distribution, known by its id; paths map through \\wsl$.
package com.intellij.execution.wsl;

public class WSLDistribution {
  private final String myMsId;

  public WSLDistribution(String msId) { myMsId = msId; }

  public String getMsId() { return myMsId; }

  public String getWindowsPath(String linuxPath) {
    return "\\\\wsl$\\" + myMsId + linuxPath.replace('/', '\\');
  }

  /** The Linux path of a Windows path: a drive path goes under /mnt, a \\wsl$ path loses its prefix. */
  public String getWslPath(String windowsPath) {
    String p = windowsPath.replace('\\', '/');
    String prefix = "//wsl$/" + myMsId;
    if (p.startsWith(prefix)) return p.substring(prefix.length());
    if (p.length() >= 2 && p.charAt(1) == ':') return "/mnt/" + Character.toLowerCase(p.charAt(0)) + p.substring(2);
    return null;
  }
}
