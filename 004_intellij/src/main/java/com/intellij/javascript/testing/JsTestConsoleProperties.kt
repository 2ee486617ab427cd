package com.intellij.javascript.testing

import com.intellij.execution.Executor
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.testframework.sm.runner.OutputToGeneralTestEventsConverter
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties
import com.intellij.javascript.nodejs.execution.NodeTargetRun

/**
 * Console settings of a JavaScript test run whose reporter writes service messages; [targetRun] is
 * the run the node process was started on, when there is one.
 */
open class JsTestConsoleProperties(
  configuration: RunConfiguration,
  testFrameworkName: String,
  executor: Executor,
  targetRun: NodeTargetRun?,
) : SMTRunnerConsoleProperties(configuration, testFrameworkName, executor) {

  open class JSTestEventsConverter(consoleProperties: JsTestConsoleProperties) :
    OutputToGeneralTestEventsConverter(consoleProperties.testFrameworkName, consoleProperties)
}
