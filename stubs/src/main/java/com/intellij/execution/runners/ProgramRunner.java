// Stand-in for the host platform: runs a run profile with an executor.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunnerSettings;

public interface ProgramRunner<Settings extends RunnerSettings> {
  String getRunnerId();

  boolean canRun(String executorId, RunProfile profile);

  void execute(ExecutionEnvironment environment) throws ExecutionException;

  /** The runner's own settings of a configuration; null for none. */
  default Settings createConfigurationData(com.intellij.execution.configurations.ConfigurationInfoProvider settingsProvider) { return null; }

  com.intellij.openapi.extensions.ExtensionPointName<ProgramRunner<?>> PROGRAM_RUNNER_EP =
    com.intellij.openapi.extensions.ExtensionPointName.create("com.intellij.programRunner");

  /** The first registered runner that can run [profile] with the executor [executorId]; null for none. */
  static ProgramRunner<?> getRunner(String executorId, RunProfile profile) {
    return PROGRAM_RUNNER_EP.findFirstSafe(runner -> runner.canRun(executorId, profile));
  }
}
