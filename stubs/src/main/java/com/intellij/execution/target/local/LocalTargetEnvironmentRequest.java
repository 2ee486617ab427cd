// Stand-in for the host platform: the request for this machine as the run target.
package com.intellij.execution.target.local;

import com.intellij.execution.target.TargetEnvironment;
import com.intellij.execution.target.TargetEnvironmentRequest;

public class LocalTargetEnvironmentRequest implements TargetEnvironmentRequest {
  @Override
  public TargetEnvironment prepareEnvironment() { return new LocalTargetEnvironment(); }
}
