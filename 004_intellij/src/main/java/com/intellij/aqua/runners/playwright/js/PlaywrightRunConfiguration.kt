/*
 * Run configuration for Playwright tests that holds one PlaywrightRunSettings value, replaced as a
 * whole when it is read from XML or applied by the editor. The Node interpreter and debug port are
 * derived from those settings. Execution goes to PlaywrightRunProfileState, and test output goes
 * to PlaywrightConsoleProperties. Persistence and validation are delegated to PlaywrightUtil.
 */
package com.intellij.aqua.runners.playwright.js

import com.intellij.aqua.runners.js.core.JsTestRunConfiguration
import com.intellij.aqua.runners.js.core.JsTestRunConfigurationEditor
import com.intellij.execution.Executor
import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.configurations.RunProfileState
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties
import com.intellij.javascript.nodejs.NodeCommandLineUtil
import com.intellij.javascript.nodejs.debug.NodeDebugRunConfiguration
import com.intellij.javascript.nodejs.execution.NodeTargetRun
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.util.NodePackageDescriptor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import org.jdom.Element

class PlaywrightRunConfiguration(
  project: Project,
  factory: ConfigurationFactory,
  name: String,
  packageDescriptor: NodePackageDescriptor,
) : JsTestRunConfiguration<PlaywrightRunSettings>(project, factory, name, packageDescriptor), NodeDebugRunConfiguration {
  /**
   * Starts from an empty builder's defaults until readConfiguration or the editor assigns a new
   * value.
   */
  override var settings: PlaywrightRunSettings = PlaywrightRunSettings.Builder().build()

  /**
   * Resolved on each call from the stored reference, so it reflects the project's current
   * interpreter setup.
   */
  override fun getInterpreter(): NodeJsInterpreter? = settings.interpreterRef.resolve(project)

  /**
   * The port is taken from the user's Node options string instead of being stored separately.
   */
  override fun getConfiguredDebugPort(): Int = NodeCommandLineUtil.findDebugPort(settings.nodeOptions)

  override fun createConfigurationEditor(): JsTestRunConfigurationEditor<PlaywrightRunSettings, PlaywrightRunConfiguration> {
    return PlaywrightRunConfigurationEditor(project)
  }

  /**
   * A new state is created for each execution, with an empty list as the last argument.
   */
  override fun getState(executor: Executor, environment: ExecutionEnvironment): RunProfileState = PlaywrightRunProfileState(this, environment, emptyList())

  /**
   * The platform entry point uses no terminal console and no target run; internal callers pass
   * those through the overload below.
   */
  override fun createTestConsoleProperties(executor: Executor): SMTRunnerConsoleProperties = createTestConsoleProperties(executor, false, null)

  internal fun createTestConsoleProperties(executor: Executor, withTerminalConsole: Boolean, targetRun: NodeTargetRun?): PlaywrightConsoleProperties {
    return PlaywrightConsoleProperties(this, executor, withTerminalConsole, targetRun)
  }

  override fun readConfiguration(element: Element) {
    // Replaces the settings entirely, so values held before are not merged with what readXml
    // returns.
    settings = PlaywrightUtil.readXml(element)
  }

  override fun writeConfiguration(element: Element) {
    PlaywrightUtil.writeXml(element, settings)
  }

  override fun checkConfiguration() {
    PlaywrightUtil.checkRunConfiguration(this)
  }

  /**
   * Never claims preference over another configuration for the same source element.
   */
  override fun isPreferredOver(otherRc: RunConfiguration, sourceElement: PsiElement): Boolean = false
}
