// Stand-in for the host platform: a run configuration whose tests show in the test console.
package com.intellij.execution.testframework.sm.runner;

import com.intellij.execution.Executor;

public interface SMRunnerConsolePropertiesProvider {
  SMTRunnerConsoleProperties createTestConsoleProperties(Executor executor);
}
