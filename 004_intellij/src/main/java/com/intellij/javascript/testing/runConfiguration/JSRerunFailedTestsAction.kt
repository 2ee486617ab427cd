/*
 * Turns the failed tests of a finished run into a new run. The subclass builds the run state from
 * the parsed locations, and the run profile wraps it with the original run configuration.
 */
package com.intellij.javascript.testing.runConfiguration

import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.testframework.actions.AbstractRerunFailedTestsAction
import com.intellij.execution.testframework.sm.runner.ui.SMTRunnerConsoleView
import com.intellij.javascript.nodejs.execution.AbstractNodeTargetRunProfile
import com.intellij.javascript.testing.JsTestConsoleProperties

/**
 * Runs the failed tests of a JavaScript test run again: their location URLs become [JSTestLocation]s, and the
 * run state that [getRunProfileState] makes for them runs just those.
 */
abstract class JSRerunFailedTestsAction(
  consoleView: SMTRunnerConsoleView,
  private val consoleProperties: JsTestConsoleProperties,
) : AbstractRerunFailedTestsAction(consoleView) {
  /**
   * Sets the console properties and the test root that the base action reads failed tests from.
   */
  init {
    init(consoleProperties)
    setTestsRoot(consoleView.resultsViewer.testsRootNode)
  }

  protected abstract fun getRunProfileState(failedTests: List<JSTestLocation>, environment: ExecutionEnvironment): AbstractJSTestRunProfileState

  override fun getRunProfile(environment: ExecutionEnvironment): MyRunProfile? {
    val failedTests = getFailedTests(consoleProperties.project).mapNotNull { test ->
      test.locationUrl?.let { runCatching { JSTestLocation.fromTestLocationUrl(it, consoleProperties.targetRun) }.getOrNull() }
    }
    // Null leaves nothing to rerun.
    if (failedTests.isEmpty()) return null
    // Throws ClassCastException when the configuration is not an AbstractNodeTargetRunProfile.
    val configuration = consoleProperties.configuration as AbstractNodeTargetRunProfile
    return JSRerunFailedTestsActionGetRunProfileClosure(configuration, getRunProfileState(failedTests, environment))
  }
}
