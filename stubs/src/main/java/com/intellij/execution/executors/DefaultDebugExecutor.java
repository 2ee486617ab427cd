// Stand-in for the host platform: the executor that runs a configuration under the debugger.
package com.intellij.execution.executors;

import com.intellij.execution.Executor;

public class DefaultDebugExecutor implements Executor {
  public static final String EXECUTOR_ID = "Debug";

  @Override
  public String getId() { return EXECUTOR_ID; }
}
