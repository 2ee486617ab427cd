// Stand-in for the host platform: a run target inside a WSL distribution.
package com.intellij.execution.wsl.target;

import com.intellij.execution.wsl.WSLDistribution;

public final class WslTargetEnvironmentConfiguration {
  private final WSLDistribution myDistribution;

  public WslTargetEnvironmentConfiguration(WSLDistribution distribution) { myDistribution = distribution; }

  public WSLDistribution getDistribution() { return myDistribution; }
}
