/*
 * Connects Vitest settings to the Node run-profile machinery. The interpreter, environment and
 * debug port are all read from the current settings on each call. Launches go through
 * VitestRunProfileState, and validation and XML persistence are delegated to VitestUtil. The
 * editor changes only the test scope, building new settings on apply.
 */
package com.intellij.javascript.testing.vitest

import com.intellij.execution.Executor
import com.intellij.execution.configuration.EnvironmentVariablesData
import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.RunProfileState
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.testframework.sm.runner.SMRunnerConsolePropertiesProvider
import com.intellij.javascript.nodejs.NodeCommandLineUtil
import com.intellij.javascript.nodejs.debug.NodeDebugRunConfiguration
import com.intellij.javascript.nodejs.execution.AbstractNodeTargetRunProfile
import com.intellij.javascript.nodejs.execution.NodeTargetRun
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.javascript.testing.runScope.JsTestRunScopeComponent
import com.intellij.openapi.options.SettingsEditor
import com.intellij.openapi.project.Project
import org.jdom.Element
import javax.swing.JComponent

/**
 * A Vitest run: all its state is in the immutable [settings], replaced through their builder; the snapshot
 * update flag holds for the next launch only.
 */
class VitestRunConfiguration(project: Project, factory: ConfigurationFactory, name: String?) :
  AbstractNodeTargetRunProfile(project, factory, name), SMRunnerConsolePropertiesProvider, NodeDebugRunConfiguration {

  /**
   * Starts from the builder's defaults. readConfiguration, the editor and package detection each
   * replace the whole object instead of mutating it.
   */
  var settings: VitestRunSettings = VitestRunSettings.Builder().build()

  /**
   * Kept outside settings, so it is neither written to XML nor changed by the editor.
   */
  var isOptionUpdateSnapshot: Boolean = false
    private set

  fun setOptionUpdateSnapshot() {
    isOptionUpdateSnapshot = true
  }

  fun clearOptionUpdateSnapshot() {
    isOptionUpdateSnapshot = false
  }

  /**
   * Resolved against the project on every call, so a changed reference takes effect at once. The
   * result is null when the reference does not resolve.
   */
  override fun getInterpreter(): NodeJsInterpreter? = settings.interpreterRef.resolve(project)

  override fun getEnvData(): EnvironmentVariablesData = settings.envData

  /**
   * Derived from the Node options text in the settings on each call, so it follows any edit to
   * those options.
   */
  override fun getConfiguredDebugPort(): Int = NodeCommandLineUtil.findDebugPort(settings.nodeOptions)

  /**
   * An ordinary launch carries no failed tests; only VitestRerunFailedTestAction passes a list.
   */
  override fun getState(executor: Executor, environment: ExecutionEnvironment): RunProfileState =
    VitestRunProfileState(this, environment, emptyList())

  override fun checkConfiguration() = VitestUtil.checkRunConfiguration(this)

  override fun readConfiguration(element: Element) {
    // Replaces the settings object with whatever VitestUtil reads, so any package detected earlier
    // is kept only if that result holds one.
    settings = VitestUtil.readXml(element)
  }

  override fun writeConfiguration(element: Element) = VitestUtil.writeXml(element, settings)

  /** The package in the settings; else the vitest (or Angular CLI) package the project depends on, kept in them. */
  fun getOrDetectVitestPackage(): NodePackage {
    // A configured package wins, and no detection happens.
    settings.vitestPackage?.let { return it }
    val context = VitestUtil.findContextFile(settings)
    // Detection looks for a direct dependency near the context file. The vitest lookup is used
    // only if its result is valid; otherwise the Angular CLI lookup's result is returned as it is,
    // without a validity check.
    val detected = VitestUtil.PKG_DESCRIPTOR.findFirstDirectDependencyPackage(project, null, context).takeIf { it.isValid }
                   ?: VitestUtil.ANGULAR_CLI_PKG_DESCRIPTOR.findFirstDirectDependencyPackage(project, null, context)
    // Storing the result means later calls stop at the first step. It also changes what
    // writeConfiguration saves.
    settings = settings.builder().vitestPackage(detected).build()
    return detected
  }

  /**
   * The provider entry point uses no terminal console and no target run.
   */
  override fun createTestConsoleProperties(executor: Executor): VitestConsoleProperties =
    createTestConsoleProperties(executor, false, null)

  fun createTestConsoleProperties(executor: Executor, withTerminalConsole: Boolean, targetRun: NodeTargetRun?): VitestConsoleProperties =
    VitestConsoleProperties(this, executor, withTerminalConsole, targetRun, true)

  /**
   * Names the configuration after its innermost name. For example, names [math, adds] give "adds";
   * the result is null when the scope has no names.
   */
  override fun suggestedName(): String? = settings.scope.testNames.lastOrNull()

  override fun createConfigurationEditor(): SettingsEditor<out AbstractNodeTargetRunProfile> = object : SettingsEditor<VitestRunConfiguration>() {
    // Holds the editor's only UI; createEditor returns its component.
    private val scopeComponent = JsTestRunScopeComponent(project, 0, true)

    override fun resetEditorFrom(configuration: VitestRunConfiguration) = scopeComponent.resetEditorFrom(configuration.settings.scope)

    override fun applyEditorTo(configuration: VitestRunConfiguration) {
      // Only the scope is set on a builder taken from the current settings, so apply touches no
      // other field here.
      configuration.settings = configuration.settings.builder().scope(scopeComponent.scope).build()
    }

    override fun createEditor(): JComponent = scopeComponent.component
  }
}
