// Stand-in for the host platform: runs another run configuration before a run; the host here has no run manager to
// run it in, so the task does not run.
package com.intellij.execution.impl;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.runners.ExecutionEnvironment;

public final class RunConfigurationBeforeRunProvider {
  private RunConfigurationBeforeRunProvider() { }

  public static boolean doExecuteTask(ExecutionEnvironment env, RunnerAndConfigurationSettings settings, Object target) {
    return false;
  }
}
