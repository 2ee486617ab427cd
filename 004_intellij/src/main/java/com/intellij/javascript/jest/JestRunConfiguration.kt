/*
 * Keeps every setting in one immutable JestRunSettings that is replaced whole rather than edited.
 * readConfiguration fills a builder from the XML tags, and writeConfiguration stores the same
 * fields under the same tag names. The interpreter, environment and Jest package are derived from
 * the current settings each time they are asked for.
 */
package com.intellij.javascript.jest

import com.intellij.execution.Executor
import com.intellij.execution.configuration.EnvironmentVariablesData
import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.RunProfileState
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.javascript.nodejs.execution.AbstractNodeTargetRunProfile
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.javascript.testing.JsTestConfigurationUtil
import com.intellij.javascript.testing.runScope.JsTestRunScope
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import org.jdom.Element

/**
 * A Jest run configuration: its settings, editor and persistence, and the snapshot-update flag of the next launch.
 * The first commit holds no Jest run state, so it gives none to run.
 */
class JestRunConfiguration(project: Project, factory: ConfigurationFactory, name: String?) : AbstractNodeTargetRunProfile(project, factory, name) {
  var runSettings: JestRunSettings = JestRunSettings.Builder().build()

  /**
   * The private setter leaves setOptionUpdateSnapshot as the only way to change it, and that only
   * sets it to true, so once set it stays set on this instance.
   */
  var isOptionUpdateSnapshot: Boolean = false
    private set

  fun setOptionUpdateSnapshot() {
    isOptionUpdateSnapshot = true
  }

  /** The package in the settings, else the Jest package that the working directory's project depends on. */
  val jestPackage: NodePackage
    get() = runSettings.jestPackage ?: JestPackage.descriptor.findFirstDirectDependencyPackage(project, getInterpreter(), JestUtil.findFile(runSettings.workingDir))

  /**
   * Resolved from the stored reference on every call rather than cached; may be null.
   */
  override fun getInterpreter(): NodeJsInterpreter? = runSettings.interpreterRef.resolve(project)

  override fun getEnvData(): EnvironmentVariablesData = runSettings.envData

  override fun getState(executor: Executor, environment: ExecutionEnvironment): RunProfileState? = null

  override fun createConfigurationEditor(): JestRunConfigurationEditor = JestRunConfigurationEditor(project)

  /**
   * For a test scope this is the test's own name, since its names are the suites followed by the
   * test; with no names, lastOrNull gives null.
   */
  override fun suggestedName(): String? = runSettings.scope.testNames.lastOrNull()

  override fun readConfiguration(element: Element) {
    val builder = JestRunSettings.Builder()
    builder.interpreterRef = NodeJsInterpreterRef.create(JsTestConfigurationUtil.readValue(element, TAG_NODE_INTERPRETER))
    // A missing tag gives an empty string, the same as the builder default.
    builder.nodeOptions = JsTestConfigurationUtil.readValue(element, TAG_NODE_OPTIONS).orEmpty()
    // A missing package tag leaves this null, so jestPackage falls back to the project's
    // dependency.
    builder.jestPackage = JsTestConfigurationUtil.readValue(element, TAG_JEST_PACKAGE)?.let { JestPackage.descriptor.createPackage(it) }
    builder.configFilePath = JsTestConfigurationUtil.readValue(element, TAG_CONFIG_FILE).orEmpty()
    builder.workingDir = JsTestConfigurationUtil.readValue(element, TAG_WORKING_DIR).orEmpty()
    builder.jestOptions = JsTestConfigurationUtil.readValue(element, TAG_JEST_OPTIONS).orEmpty()
    builder.envData = EnvironmentVariablesData.readExternal(element)
    builder.scope = JsTestRunScope.readExternal(element)
    runSettings = builder.build()
  }

  override fun writeConfiguration(element: Element) {
    // Read once so every tag is written from the same settings object.
    val settings = runSettings
    JsTestConfigurationUtil.writeValue(element, TAG_NODE_INTERPRETER, settings.interpreterRef.referenceName)
    JsTestConfigurationUtil.writeValue(element, TAG_NODE_OPTIONS, settings.nodeOptions)
    // Written only when set, so a configuration without a package reads back as null.
    settings.jestPackage?.let { JsTestConfigurationUtil.writeValue(element, TAG_JEST_PACKAGE, it.systemIndependentPath) }
    // Stored with forward slashes; the settings' system-dependent getters convert back for use.
    JsTestConfigurationUtil.writeValue(element, TAG_CONFIG_FILE, FileUtil.toSystemIndependentName(settings.configFilePath))
    JsTestConfigurationUtil.writeValue(element, TAG_WORKING_DIR, FileUtil.toSystemIndependentName(settings.workingDir))
    JsTestConfigurationUtil.writeValue(element, TAG_JEST_OPTIONS, settings.jestOptions)
    settings.envData.writeExternal(element)
    settings.scope.writeExternal(element)
  }

  /**
   * The tag names are shared by read and write; renaming one makes configurations stored under the
   * old name read that value as empty or missing.
   */
  private companion object {
    const val TAG_NODE_INTERPRETER = "node-interpreter"
    const val TAG_NODE_OPTIONS = "node-options"
    const val TAG_JEST_PACKAGE = "jest-package"
    const val TAG_CONFIG_FILE = "config-file"
    const val TAG_WORKING_DIR = "working-dir"
    const val TAG_JEST_OPTIONS = "jest-options"
  }
}
