// Stand-in for the host platform: a prepared target that runs command lines.
package com.intellij.execution.target;

import com.intellij.execution.ExecutionException;

public abstract class TargetEnvironment {
  public abstract Process createProcess(TargetedCommandLine commandLine) throws ExecutionException;

  public Process createProcess(TargetedCommandLine commandLine, com.intellij.openapi.progress.ProgressIndicator indicator)
    throws ExecutionException {
    return createProcess(commandLine);
  }
}
