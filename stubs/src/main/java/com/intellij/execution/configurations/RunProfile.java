// Stand-in for the host platform: something that can be run, such as a run configuration.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.runners.ExecutionEnvironment;

public interface RunProfile {
  String getName();

  RunProfileState getState(Executor executor, ExecutionEnvironment environment) throws ExecutionException;
}
