/*
 * Holds a Jest run's settings as read-only values copied from a mutable Builder when it is built.
 * To change a field, callers take builder(), which copies every field back, set what they need and
 * build a new instance. Paths are kept as stored and turned into the OS form only when read
 * through the system-dependent getters.
 */
package com.intellij.javascript.jest

import com.intellij.execution.configuration.EnvironmentVariablesData
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.javascript.testing.runScope.JsTestRunScope
import com.intellij.openapi.util.io.FileUtil

/**
 * Immutable settings of a Jest run: the interpreter, node options, Jest package, config file,
 * working directory, Jest options, environment and the scope of the run.
 */
class JestRunSettings private constructor(builder: Builder) {
  val interpreterRef: NodeJsInterpreterRef = builder.interpreterRef
  val nodeOptions: String = builder.nodeOptions
  val jestPackage: NodePackage? = builder.jestPackage
  val configFilePath: String = builder.configFilePath
  val workingDir: String = builder.workingDir
  val jestOptions: String = builder.jestOptions
  val envData: EnvironmentVariablesData = builder.envData
  val scope: JsTestRunScope = builder.scope

  /**
   * For example, "src/jest.config.js" becomes "src\jest.config.js" on Windows and stays as it is
   * elsewhere.
   */
  val configFileSystemDependentPath: String
    get() = FileUtil.toSystemDependentName(configFilePath)

  val workingDirSystemDependentPath: String
    get() = FileUtil.toSystemDependentName(workingDir)

  class Builder(
    var interpreterRef: NodeJsInterpreterRef = NodeJsInterpreterRef.createProjectRef(),
    var nodeOptions: String = "",
    var jestPackage: NodePackage? = null,
    var configFilePath: String = "",
    var workingDir: String = "",
    var jestOptions: String = "",
    var envData: EnvironmentVariablesData = EnvironmentVariablesData.DEFAULT,
    var scope: JsTestRunScope = JsTestRunScope.Builder().build(),
  ) {
    fun build() = JestRunSettings(this)

    /** Rebuilds the scope through its own builder, so the modifier changes only what it touches. */
    fun scope(modifier: (JsTestRunScope.Builder) -> Unit) = apply { scope = scope.builder().also(modifier).build() }
  }

  /**
   * Passes the fields in the order of the Builder's constructor. A new field must be added to
   * both, or every copy drops it back to its default.
   */
  fun builder() = Builder(interpreterRef, nodeOptions, jestPackage, configFilePath, workingDir, jestOptions, envData, scope)

  override fun toString(): String {
    return "interpreter=$interpreterRef, nodeOptions=$nodeOptions, pkg=$jestPackage, configFile=$configFilePath" +
      ", workingDir=$workingDir, jestOptions=$jestOptions, env=$envData, scope=$scope"
  }
}
