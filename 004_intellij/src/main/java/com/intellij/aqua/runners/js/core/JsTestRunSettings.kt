package com.intellij.aqua.runners.js.core

import com.intellij.execution.configuration.EnvironmentVariablesData
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.javascript.testing.runScope.JsTestRunScope

/**
 * Immutable settings of a JS test framework's run configuration: the interpreter, node options,
 * framework package (null until detected), config file, working directory, the framework's own
 * command-line options, environment and the scope of the run. Changes go through [builder].
 */
abstract class JsTestRunSettings<Settings : JsTestRunSettings<Settings>>(builder: JsTestRunSettingsBuilder<Settings>) {
  /**
   * Each value is read from the builder once, at construction. Changing the builder later leaves
   * these settings as they are.
   */
  val interpreterRef: NodeJsInterpreterRef = builder.interpreterRef
  val nodeOptions: String = builder.nodeOptions
  val frameworkPackage: NodePackage? = builder.frameworkPackage
  val configFilePath: String = builder.configFilePath
  val workingDir: String = builder.workingDir
  val cliOptions: String = builder.cliOptions
  val envData: EnvironmentVariablesData = builder.envData
  val scope: JsTestRunScope = builder.scope

  /**
   * A builder seeded with every current value.
   */
  abstract fun builder(): JsTestRunSettingsBuilder<Settings>

  /**
   * Lists every value, including environment and scope.
   */
  override fun toString(): String =
    "interpreter=$interpreterRef, nodeOptions=$nodeOptions, pkg=$frameworkPackage, configFile=$configFilePath" +
    ", workingDir=$workingDir, cliOptions=$cliOptions, env=$envData, scope=$scope"
}
