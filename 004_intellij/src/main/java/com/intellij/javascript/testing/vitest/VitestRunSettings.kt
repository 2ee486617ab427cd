package com.intellij.javascript.testing.vitest

import com.intellij.execution.configuration.EnvironmentVariablesData
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.javascript.testing.runScope.JsTestRunScope

/**
 * Immutable wrapper class for Vitest configuration options.
 *
 * @param interpreterRef specifies Node.js interpreter or [NodeJsInterpreterRef.createProjectRef] if the default project
 * interpreter should be used.
 * @param nodeOptions options for Node.js process.
 * @param vitestPackage specifies Vitest package.
 * @param configFilePath absolute path to Vitest config path or empty string if the default one should be used.
 * @param workingDir working directory.
 * @param vitestOptions plain Vitest arguments passed to the Vitest CLI.
 * @param envData environment variables passed to the test run process.
 * @param scope test element for which the run was initiated
 */
class VitestRunSettings private constructor(builder: Builder) {
  /**
   * Every property is copied from the builder once at construction, so later changes to that
   * builder never reach an already built instance.
   */
  val interpreterRef: NodeJsInterpreterRef = builder.interpreterRef
  val nodeOptions: String = builder.nodeOptions
  val vitestPackage: NodePackage? = builder.vitestPackage
  val configFilePath: String = builder.configFilePath
  val workingDir: String = builder.workingDir
  val vitestOptions: String = builder.vitestOptions
  val envData: EnvironmentVariablesData = builder.envData
  val scope: JsTestRunScope = builder.scope

  class Builder(
    var interpreterRef: NodeJsInterpreterRef = NodeJsInterpreterRef.createProjectRef(),
    var nodeOptions: String = "",
    var vitestPackage: NodePackage? = null,
    var configFilePath: String = "",
    var workingDir: String = "",
    var vitestOptions: String = "",
    var envData: EnvironmentVariablesData = EnvironmentVariablesData.DEFAULT,
    var scope: JsTestRunScope = JsTestRunScope.Builder().build()
  ) {
    fun vitestPackage(vitestPackage: NodePackage?) = apply { this.vitestPackage = vitestPackage }
    fun configFilePath(configFilePath: String) = apply { this.configFilePath = configFilePath }
    fun workingDir(workingDir: String) = apply { this.workingDir = workingDir }
    fun scope(scope: JsTestRunScope) = apply { this.scope = scope }
    fun scope(modifier: JsTestRunScope.Builder.() -> Unit) = apply {
      // Rebuilds the current scope through its own builder, so the modifier changes only the
      // fields it touches and keeps the rest.
      this.scope = this.scope.builder().apply(modifier).build()
    }

    /**
     * Appends rather than replaces: with "--run" already set, adding "--reporter=verbose" gives
     * "--run --reporter=verbose". The separator is added only when something precedes it, so no
     * leading space appears.
     */
    fun addVitestOptions(vitestOptions: String) = apply {
      if (this.vitestOptions.isNotEmpty()) {
        this.vitestOptions += " "
      }
      this.vitestOptions += vitestOptions
    }

    /**
     * Replaces any earlier environment data as a whole; the map is not merged with existing
     * variables.
     */
    fun envData(envs: Map<String, String>) = apply {
      this.envData = EnvironmentVariablesData.create(envs, true)
    }

    fun build() = VitestRunSettings(this)

    /**
     * Builds a throwaway instance so the builder prints in the same format as the settings it
     * would produce.
     */
    override fun toString() = build().toString()
  }

  /**
   * Seeds a builder with every current value, so a copy built without changes equals this instance
   * field for field.
   */
  fun builder() = Builder(
    interpreterRef, nodeOptions, vitestPackage, configFilePath, workingDir, vitestOptions,
    envData,
    scope
  )

  /**
   * Returns a new instance and leaves this one unchanged.
   */
  fun modify(modifier: Builder.() -> Unit) = this.builder().apply(modifier).build()

  override fun toString(): String {
    return "interpreter=$interpreterRef, nodeOptions=$nodeOptions, pkg=$vitestPackage, configFile=$configFilePath" +
      ", workingDir=$workingDir, vitestOptions=$vitestOptions, env=$envData, scope=$scope"
  }
}
