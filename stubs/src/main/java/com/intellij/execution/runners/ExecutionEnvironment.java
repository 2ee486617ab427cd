// Stand-in for the host platform: one run: the project, what runs, with which executor and runner.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;

import org.jetbrains.concurrency.Promise;

public class ExecutionEnvironment implements com.intellij.openapi.Disposable {
  private com.intellij.execution.configurations.RunnerSettings myRunnerSettings;
  private final Executor myExecutor;
  private final ProgramRunner<?> myRunner;
  private final RunProfile myRunProfile;
  private final Project myProject;
  private Promise<RunContentDescriptor> myContentPromise;

  public ExecutionEnvironment(Executor executor, ProgramRunner<?> runner, RunProfile runProfile, Project project) {
    myExecutor = executor;
    myRunner = runner;
    myRunProfile = runProfile;
    myProject = project;
  }

  public Executor getExecutor() { return myExecutor; }

  public ProgramRunner<?> getRunner() { return myRunner; }

  public RunProfile getRunProfile() { return myRunProfile; }

  public Project getProject() { return myProject; }

  public RunProfileState getState() throws ExecutionException { return myRunProfile.getState(myExecutor, this); }

  public Promise<RunContentDescriptor> getContentPromise() { return myContentPromise; }

  void setContentPromise(Promise<RunContentDescriptor> promise) { myContentPromise = promise; }

  /** The runner's settings of this run, made by the runner on first use. */
  public com.intellij.execution.configurations.RunnerSettings getRunnerSettings() {
    if (myRunnerSettings == null && myRunner != null) {
      myRunnerSettings = myRunner.createConfigurationData(new com.intellij.execution.configurations.ConfigurationInfoProvider() { });
    }
    return myRunnerSettings;
  }

  @Override
  public void dispose() { }
}
