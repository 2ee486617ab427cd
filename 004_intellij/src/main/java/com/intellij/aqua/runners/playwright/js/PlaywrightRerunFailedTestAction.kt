/*
 * Builds a fresh Playwright run state for the configuration of the finished run, limited to the
 * failed test locations that the base rerun action collects.
 */
package com.intellij.aqua.runners.playwright.js

import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.testframework.sm.runner.ui.SMTRunnerConsoleView
import com.intellij.javascript.testing.runConfiguration.AbstractJSTestRunProfileState
import com.intellij.javascript.testing.runConfiguration.JSRerunFailedTestsAction
import com.intellij.javascript.testing.runConfiguration.JSTestLocation

/** Reruns the failed tests of a Playwright run, each by its file and line. */
class PlaywrightRerunFailedTestAction(consoleView: SMTRunnerConsoleView, private val consoleProperties: PlaywrightConsoleProperties) :
  JSRerunFailedTestsAction(consoleView, consoleProperties) {
  /**
   * The configuration comes from the console properties given at construction, so the rerun uses
   * the configuration of the run shown in this console.
   */
  override fun getRunProfileState(failedTests: List<JSTestLocation>, environment: ExecutionEnvironment): AbstractJSTestRunProfileState =
    PlaywrightRunProfileState(consoleProperties.configuration, environment, failedTests)
}
