package com.intellij.aqua.runners.js.core

import com.intellij.execution.configuration.EnvironmentVariablesData
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.javascript.testing.runScope.JsTestRunScope

/**
 * Collects the values of [JsTestRunSettings]; each framework's builder makes its own settings from
 * them.
 */
abstract class JsTestRunSettingsBuilder<Settings : JsTestRunSettings<Settings>> {
  /**
   * Defaults are the project interpreter, empty strings, no package, the default environment and a
   * scope from an empty builder.
   */
  var interpreterRef: NodeJsInterpreterRef = NodeJsInterpreterRef.createProjectRef()
  var nodeOptions: String = ""
  var frameworkPackage: NodePackage? = null
  var configFilePath: String = ""
  var workingDir: String = ""
  var cliOptions: String = ""
  var envData: EnvironmentVariablesData = EnvironmentVariablesData.DEFAULT
  var scope: JsTestRunScope = JsTestRunScope.Builder().build()

  /**
   * Returns the builder, so calls can be chained.
   */
  fun frameworkPackage(frameworkPackage: NodePackage?) = apply { this.frameworkPackage = frameworkPackage }

  fun workingDir(workingDir: String) = apply { this.workingDir = workingDir }

  /**
   * Rebuilds the scope through its own builder, so the modifier changes only what it touches.
   */
  fun scope(modifier: (JsTestRunScope.Builder) -> Unit) = apply { scope = scope.builder().also(modifier).build() }

  /**
   * Takes every value of [settings].
   */
  fun copyFrom(settings: JsTestRunSettings<*>) = apply {
    interpreterRef = settings.interpreterRef
    nodeOptions = settings.nodeOptions
    frameworkPackage = settings.frameworkPackage
    configFilePath = settings.configFilePath
    workingDir = settings.workingDir
    cliOptions = settings.cliOptions
    envData = settings.envData
    scope = settings.scope
  }

  /**
   * Each framework returns its own settings type.
   */
  abstract fun build(): Settings
}
