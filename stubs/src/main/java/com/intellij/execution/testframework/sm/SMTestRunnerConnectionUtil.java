// Stand-in for the host platform: makes the console of a run whose tests report service messages.
package com.intellij.execution.testframework.sm;

import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.execution.testframework.sm.runner.ui.SMTRunnerConsoleView;

public final class SMTestRunnerConnectionUtil {
  private SMTestRunnerConnectionUtil() { }

  public static SMTRunnerConsoleView createConsole(String testFrameworkName, SMTRunnerConsoleProperties consoleProperties) {
    return new SMTRunnerConsoleView(consoleProperties);
  }
}
