// Stand-in for the host platform: what a run needs from its target before the target is prepared.
package com.intellij.execution.target;

public interface TargetEnvironmentRequest {
  TargetEnvironment prepareEnvironment();

  default TargetPlatform getTargetPlatform() { return new TargetPlatform(com.intellij.execution.Platform.current()); }

  default TargetEnvironment prepareEnvironment(TargetProgressIndicator indicator) { return prepareEnvironment(); }
}
