// Stand-in for the host platform: makes the environment that runs a profile with an executor, with the
// first registered runner that can.
package com.intellij.execution.runners;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfile;

public final class ExecutionEnvironmentBuilder {
  private final Executor myExecutor;
  private final RunProfile myProfile;

  private ExecutionEnvironmentBuilder(Executor executor, RunProfile profile) {
    myExecutor = executor;
    myProfile = profile;
  }

  public static ExecutionEnvironmentBuilder create(Executor executor, RunConfiguration configuration) {
    return new ExecutionEnvironmentBuilder(executor, configuration);
  }

  /** A builder for [settings]' configuration, or null when no registered runner runs it with [executor]. */
  public static ExecutionEnvironmentBuilder createOrNull(Executor executor, com.intellij.execution.RunnerAndConfigurationSettings settings) {
    RunConfiguration configuration = settings.getConfiguration();
    return ProgramRunner.getRunner(executor.getId(), configuration) == null ? null : create(executor, configuration);
  }

  /** Starts from [environment]'s executor and profile. */
  public ExecutionEnvironmentBuilder(ExecutionEnvironment environment) {
    this(environment.getExecutor(), environment.getRunProfile());
  }

  public ExecutionEnvironmentBuilder executor(Executor executor) {
    return new ExecutionEnvironmentBuilder(executor, myProfile);
  }

  public ExecutionEnvironment build() {
    ProgramRunner<?> runner = ProgramRunner.getRunner(myExecutor.getId(), myProfile);
    return new ExecutionEnvironment(myExecutor, runner, myProfile, ((RunConfiguration)myProfile).getProject());
  }
}
