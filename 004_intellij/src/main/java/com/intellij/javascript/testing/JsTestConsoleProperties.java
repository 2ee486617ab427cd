package com.intellij.javascript.testing;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.testframework.sm.runner.OutputToGeneralTestEventsConverter;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.javascript.nodejs.execution.NodeTargetRun;
import org.jetbrains.annotations.Nullable;

/**
 * Console settings of a JavaScript test run whose reporter writes service messages; the target run is
 * the run the node process was started on, when there is one.
 */
public class JsTestConsoleProperties extends SMTRunnerConsoleProperties {
  /**
   * Null when no target run is given, so callers must check it.
   */
  private final @Nullable NodeTargetRun myTargetRun;

  public JsTestConsoleProperties(RunConfiguration configuration, String testFrameworkName, Executor executor,
                                 @Nullable NodeTargetRun targetRun) {
    super(configuration, testFrameworkName, executor);
    myTargetRun = targetRun;
  }

  public @Nullable NodeTargetRun getTargetRun() {
    return myTargetRun;
  }

  public static class JSTestEventsConverter extends OutputToGeneralTestEventsConverter {
    /**
     * Reads service messages under the framework name of the given properties.
     */
    public JSTestEventsConverter(JsTestConsoleProperties consoleProperties) {
      super(consoleProperties.getTestFrameworkName(), consoleProperties);
    }
  }
}
