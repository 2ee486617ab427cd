// Stand-in for the host platform: a path inside a WSL distribution, parsed from its Windows UNC form (\\wsl$\Distro\... or \\wsl.localhost\Distro\...).
package com.intellij.execution.wsl;

public final class WslPath {
  private final WSLDistribution myDistribution;
  private final String myLinuxPath;

  public WslPath(WSLDistribution distribution, String linuxPath) {
    myDistribution = distribution;
    myLinuxPath = linuxPath;
  }

  public WSLDistribution getDistribution() { return myDistribution; }

  public String getLinuxPath() { return myLinuxPath; }

  public static WslPath parseWindowsUncPath(String windowsUncPath) {
    if (windowsUncPath == null) return null;
    String path = windowsUncPath.replace('/', '\\');
    String rest = null;
    for (String prefix : new String[]{"\\\\wsl$\\", "\\\\wsl.localhost\\"}) {
      if (path.regionMatches(true, 0, prefix, 0, prefix.length())) rest = path.substring(prefix.length());
    }
    if (rest == null || rest.isEmpty()) return null;
    int slash = rest.indexOf('\\');
    String distribution = slash < 0 ? rest : rest.substring(0, slash);
    String linuxPath = slash < 0 ? "/" : rest.substring(slash).replace('\\', '/');
    return new WslPath(new WSLDistribution(distribution), linuxPath);
  }
}
