// Stand-in for the host platform: preparing a WSL run target; WSL exists only on Windows, which this host is not.
package com.intellij.execution.wsl.target;

import com.intellij.execution.target.TargetEnvironment;
import com.intellij.execution.target.TargetEnvironmentRequest;

public final class WslTargetEnvironmentRequest implements TargetEnvironmentRequest {
  private final WslTargetEnvironmentConfiguration myConfiguration;

  public WslTargetEnvironmentRequest(WslTargetEnvironmentConfiguration configuration) { myConfiguration = configuration; }

  public WslTargetEnvironmentConfiguration getConfiguration() { return myConfiguration; }

  @Override
  public TargetEnvironment prepareEnvironment() {
    throw new UnsupportedOperationException("WSL distribution " + myConfiguration.getDistribution().getPresentableName() + " is not available here");
  }
}
