package com.intellij.lang.javascript.buildTools.base;

import com.intellij.execution.Executor;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.execution.runners.ExecutionUtil;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a task set with an executor, through a run configuration of the task set's build tool.
 */
public final class JsbtExecutor {
  private final JsbtService myService;
  private final JsbtTaskSet myTaskSet;

  public JsbtExecutor(@NotNull Project project, @NotNull JsbtService service, @NotNull JsbtTaskSet taskSet) {
    myService = service;
    myTaskSet = taskSet;
  }

  public void execute(@NotNull Executor executor) {
    // Each call creates a new run configuration for the task set and builds an environment for the
    // given executor before handing it to ExecutionUtil.restart.
    ExecutionUtil.restart(ExecutionEnvironmentBuilder.create(executor, myService.createRunConfiguration(myTaskSet)).build());
  }
}
