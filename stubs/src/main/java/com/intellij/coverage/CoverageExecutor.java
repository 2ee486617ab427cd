// Stand-in for the host platform: the executor that runs a configuration with coverage.
package com.intellij.coverage;

import com.intellij.execution.Executor;

public class CoverageExecutor implements Executor {
  public static final String EXECUTOR_ID = "Coverage";

  @Override
  public String getId() { return EXECUTOR_ID; }
}
