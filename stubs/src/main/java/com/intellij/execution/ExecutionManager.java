// Stand-in for the host platform: starts run profiles in a project, each with the runner of its environment.
package com.intellij.execution;

import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ExecutionUtil;
import com.intellij.openapi.project.Project;

public final class ExecutionManager {
  private static final ExecutionManager INSTANCE = new ExecutionManager();

  public static ExecutionManager getInstance(Project project) {
    // This stub serves every project with one instance and ignores the argument, unlike the
    // platform, which keeps one manager per project.
    return INSTANCE;
  }

  public void restartRunProfile(ExecutionEnvironment environment) {
    ExecutionUtil.restart(environment);
  }
}
