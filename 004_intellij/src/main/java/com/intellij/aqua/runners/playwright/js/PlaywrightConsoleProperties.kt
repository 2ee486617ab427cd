/*
 * Sets up the test console for a Playwright run: test-tree view defaults, a locator that maps test
 * locations back to source, an event converter that also produces duration inlays, and a choice
 * between a terminal console and the default one. The constructor flag withTerminalConsole decides
 * which console createConsole builds.
 */
package com.intellij.aqua.runners.playwright.js

import com.intellij.aqua.runners.playwright.js.duration.PlaywrightTestDurationInlayProducer
import com.intellij.execution.Executor
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.testframework.TestConsoleProperties
import com.intellij.execution.testframework.sm.runner.OutputToGeneralTestEventsConverter
import com.intellij.execution.testframework.sm.runner.SMTestLocator
import com.intellij.execution.ui.ConsoleView
import com.intellij.javascript.nodejs.execution.NodeTargetRun
import com.intellij.javascript.testing.JsTestConsoleProperties
import com.intellij.javascript.testing.navigation.JSTestLocationProvider
import com.intellij.terminal.TerminalExecutionConsole

class PlaywrightConsoleProperties(
  configuration: PlaywrightRunConfiguration,
  executor: Executor,
  private val withTerminalConsole: Boolean,
  targetRun: NodeTargetRun?
) : JsTestConsoleProperties(
  configuration,
  "PlaywrightJavaScriptTestRunner",
  executor,
  targetRun
) {

  /**
   * The locator is created once per properties instance and handed out on every getTestLocator
   * call.
   */
  private val locator: JSTestLocationProvider = JSTestLocationProvider(true, PlaywrightDetector.getInstance())

  /**
   * The setIfUndefined calls only fill options still unset, so values the user already chose are
   * kept; the remaining setters apply on every construction.
   */
  init {
    setUsePredefinedMessageFilter(false)
    setIfUndefined(HIDE_PASSED_TESTS, false)
    setIfUndefined(HIDE_IGNORED_TEST, true)
    setIfUndefined(SCROLL_TO_SOURCE, true)
    setIfUndefined(SELECT_FIRST_DEFECT, true)
    setIdBasedTestTree(true)
    setPrintTestingStartedTime(false)
  }

  override fun getTestLocator(): SMTestLocator {
    return locator
  }

  override fun getConfiguration(): PlaywrightRunConfiguration {
    // The cast holds because the constructor only accepts a PlaywrightRunConfiguration.
    return super.getConfiguration() as PlaywrightRunConfiguration
  }

  /**
   * testFrameworkName is ignored, and the cast throws if consoleProperties is not a
   * JsTestConsoleProperties.
   */
  override fun createTestEventsConverter(
    testFrameworkName: String,
    consoleProperties: TestConsoleProperties
  ): OutputToGeneralTestEventsConverter {
    return PlaywrightTestDurationInlayProducer(consoleProperties as JsTestConsoleProperties)
  }

  override fun createConsole(): ConsoleView {
    // The terminal console overrides the one-argument attach so that it always calls the
    // two-argument variant with false.
    return if (withTerminalConsole) object : TerminalExecutionConsole(project, null) {
      override fun attachToProcess(processHandler: ProcessHandler) {
        super.attachToProcess(processHandler, false)
      }
    } else super.createConsole()
  }

}
