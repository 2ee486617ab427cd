// Stand-in for the host platform: runs again what a run ran, with the same runner.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.diagnostic.Logger;

public final class ExecutionUtil {
  public static void restart(ExecutionEnvironment environment) {
    try {
      environment.getRunner().execute(environment);
    }
    catch (ExecutionException e) {
      Logger.getInstance(ExecutionUtil.class).warn(e);
    }
  }
}
