/*
 * Reruns the failed tests of a Vitest console. The base action collects the failed test locations,
 * and this class turns them into a VitestRunProfileState for the console's configuration.
 */
package com.intellij.javascript.testing.vitest

import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.testframework.sm.runner.ui.SMTRunnerConsoleView
import com.intellij.javascript.testing.runConfiguration.AbstractJSTestRunProfileState
import com.intellij.javascript.testing.runConfiguration.JSRerunFailedTestsAction
import com.intellij.javascript.testing.runConfiguration.JSTestLocation

class VitestRerunFailedTestAction(consoleView: SMTRunnerConsoleView, private val consoleProperties: VitestConsoleProperties) :
  JSRerunFailedTestsAction(consoleView, consoleProperties) {
  /**
   * A normal launch passes an empty list here, while a rerun passes the failed locations.
   */
  override fun getRunProfileState(failedTests: List<JSTestLocation>, environment: ExecutionEnvironment): AbstractJSTestRunProfileState =
    VitestRunProfileState(consoleProperties.configuration, environment, failedTests)
}
