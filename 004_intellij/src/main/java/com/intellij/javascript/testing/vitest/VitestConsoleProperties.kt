/*
 * Sets up the Vitest test console: defaults for the test tree, an optional terminal-style console,
 * and a converter that turns process output into test events. The converter reads the enclosing
 * properties for the target run, the install-link flag and the shared textModifier. It handles the
 * vitest-coverage-config service message itself, republishing its coverageDirectory on the
 * project-level COVERAGE_CONFIG_TOPIC. Every other service message goes on to the JS converter.
 */
package com.intellij.javascript.testing.vitest

import com.intellij.execution.Executor
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.testframework.TestConsoleProperties
import com.intellij.execution.testframework.sm.runner.GeneralTestEventsProcessor
import com.intellij.execution.testframework.sm.runner.OutputToGeneralTestEventsConverter
import com.intellij.execution.testframework.sm.runner.SMTestLocator
import com.intellij.execution.ui.ConsoleView
import com.intellij.javascript.nodejs.execution.NodeTargetRun
import com.intellij.javascript.testing.JsTestConsoleProperties
import com.intellij.javascript.testing.navigation.JSTestLocationProvider
import com.intellij.javascript.testing.vitest.coverage.VitestCoverageConfig
import com.intellij.javascript.testing.vitest.coverage.VitestCoverageConfigListener
import com.intellij.javascript.testing.vitest.coverage.VitestInstallMissingDependencyFilter
import com.intellij.javascript.testing.vitest.snapshot.VitestSnapshotEventsListener
import com.intellij.openapi.util.Key
import com.intellij.terminal.TerminalExecutionConsole
import com.intellij.util.messages.Topic

import jetbrains.buildServer.messages.serviceMessages.ServiceMessage
import jetbrains.buildServer.messages.serviceMessages.ServiceMessageVisitor

class VitestConsoleProperties(
  configuration: VitestRunConfiguration,
  executor: Executor,
  private val withTerminalConsole: Boolean,
  private val targetRun: NodeTargetRun?,
  private val addInstallMissingDependencyLink: Boolean,
) : JsTestConsoleProperties(configuration, "VitestJavaScriptTestRunner", executor, targetRun) {

  /**
   * Built with VitestDetector.instance, so creating these properties needs that detector to be
   * registered.
   */
  private val locator = JSTestLocationProvider(true, VitestDetector.instance)

  /**
   * Kept on the properties so the converter reaches it through them; it is applied only when
   * addInstallMissingDependencyLink is true.
   */
  val textModifier = VitestInstallMissingDependencyFilter.TextModifier()

  override fun getTestLocator(): SMTestLocator = locator

  init {
    // Defaults: passed tests are shown, ignored tests are hidden, and scrolling to source and
    // selecting the first defect are on. Tests are keyed by id.
    setUsePredefinedMessageFilter(false)
    setIfUndefined(HIDE_PASSED_TESTS, false)
    setIfUndefined(HIDE_IGNORED_TEST, true)
    setIfUndefined(SCROLL_TO_SOURCE, true)
    setIfUndefined(SELECT_FIRST_DEFECT, true)
    setIdBasedTestTree(true)
    setPrintTestingStartedTime(false)
  }

  override fun getConfiguration(): VitestRunConfiguration =
    super.getConfiguration() as VitestRunConfiguration

  override fun createConsole(): ConsoleView =
    if (withTerminalConsole) object : TerminalExecutionConsole(project, null) {
      override fun attachToProcess(processHandler: ProcessHandler) {
        // Calls the two-argument overload with false in place of the one-argument default.
        super.attachToProcess(processHandler, false)
      }
    }
    else super.createConsole()

  override fun createTestEventsConverter(
    testFrameworkName: String,
    consoleProperties: TestConsoleProperties,
  ): OutputToGeneralTestEventsConverter = VitestTestEventsConverter(this)

  private class VitestTestEventsConverter(consoleProperties: VitestConsoleProperties)
    : JSTestEventsConverter(consoleProperties) {

    val consoleProperties = consoleProperties

    override fun setProcessor(processor: GeneralTestEventsProcessor?) {
      // A null processor gets no snapshot listener but is still passed to super.
      processor?.addEventsListener(VitestSnapshotEventsListener(consoleProperties.targetRun))
      super.setProcessor(processor)
    }

    override fun processServiceMessage(message: ServiceMessage, visitor: ServiceMessageVisitor) {
      // Only this message name is consumed here. It never reaches the JS converter, and if it has
      // no coverageDirectory attribute it is dropped with no effect.
      if (message.messageName == "vitest-coverage-config") {
        val coverageDirectory = message.attributes["coverageDirectory"]
        if (coverageDirectory != null) {
          // syncPublisher calls the listeners on the current thread before returning, with the run
          // configuration and the parsed directory.
          consoleProperties.project.messageBus
            .syncPublisher(COVERAGE_CONFIG_TOPIC)
            .onVitestConfigReceived(consoleProperties.configuration, VitestCoverageConfig(coverageDirectory))
        }
      }
      else {
        super.processServiceMessage(message, visitor)
      }
    }

    override fun processConsistentText(text: String, outputType: Key<*>) {
      // Each chunk of output passes through the modifier only when the link option is on;
      // otherwise the text goes on unchanged.
      val newText = if (consoleProperties.addInstallMissingDependencyLink) consoleProperties.textModifier.processText(text, outputType) else text
      super.processConsistentText(newText, outputType)
    }

  }

  companion object {

    /**
     * Project-level topic with BroadcastDirection.NONE, so events are not passed on to parent or
     * child buses.
     */
    @Topic.ProjectLevel
    val COVERAGE_CONFIG_TOPIC: Topic<VitestCoverageConfigListener> = Topic(
      "Vitest coverage config parsed",
      VitestCoverageConfigListener::class.java,
      Topic.BroadcastDirection.NONE
    )

  }

}
