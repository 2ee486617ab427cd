/*
 * Prepares a Node.js command line for debugging on a given port, for both plain command lines and
 * target runs. For a target run, configure records the port binding, rewrites the constant Node
 * options through the debugging transform and records whether an inspect option is present.
 * shouldUseInspectorProtocol reports that flag, which stays true until configure runs. The
 * companion factory picks the configurator type from the port and the interpreter.
 */
package com.intellij.javascript.nodejs.debug

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.target.value.TargetValue
import com.intellij.javascript.debugger.CommandLineDebugConfigurator
import com.intellij.javascript.debugger.DebugPortConfigurator
import com.intellij.javascript.nodejs.NodeCommandLineUtil
import com.intellij.javascript.nodejs.execution.NodeTargetRun
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter

class NodeDebugCommandLineConfigurator private constructor(debugPort: Int, private val interpreter: NodeJsInterpreter) :
  DebugPortConfigurator(debugPort) {
  /**
   * Null until configure runs; it then holds the target binding of debugPort.
   */
  var debugPortBinding: TargetValue<Int>? = null
    private set

  /**
   * Volatile makes the value written by configure visible to a reader on another thread.
   */
  @Volatile
  private var useInspectorProtocol = true

  override fun beforeBaseConfiguring(commandLine: GeneralCommandLine) {
    NodeCommandLineUtil.addNodeOptionsForDebugging(commandLine, emptyList(), debugPort, true, interpreter, true)
  }

  override fun configure(targetRun: NodeTargetRun) {
    debugPortBinding = targetRun.targetPortBinding(debugPort)
    // options whose value is not a known constant are kept untouched
    val optionsWithConstantValue = targetRun.nodeOptions
      .map { it to NodeTargetRun.getConstantTargetValue(it, null) }
    val constantOptions = optionsWithConstantValue.mapNotNull { it.second }
    val optionsWithDebug = NodeCommandLineUtil.transformNodeOptionsForDebugging(constantOptions, debugPort, true, interpreter, true)
    useInspectorProtocol = NodeCommandLineUtil.indexOfInspectOption(optionsWithDebug) != -1
    // List minus set drops every occurrence: with constant options [a, b] and a result of [a, c],
    // removed is [b] and added is [c].
    val removedOptions = constantOptions - optionsWithDebug.toSet()
    val addedOptions = optionsWithDebug - constantOptions.toSet()
    // Options without a constant value are always kept; constant ones stay unless removed, in
    // their original order, and added options are appended after them.
    val survivedOptions = optionsWithConstantValue
      .filter { (_, option) -> option == null || option !in removedOptions }
      .map { it.first }
    targetRun.nodeOptions = survivedOptions + addedOptions.map { TargetValue.fixed(it) }
  }

  fun shouldUseInspectorProtocol() = useInspectorProtocol

  companion object {
    /**
     * A negative port disables debugging; without an interpreter only the plain port configurator
     * is used.
     */
    fun new(debugPort: Int, interpreter: NodeJsInterpreter?): CommandLineDebugConfigurator? = when {
      debugPort < 0 -> null
      interpreter == null -> DebugPortConfigurator.new(debugPort)
      else -> NodeDebugCommandLineConfigurator(debugPort, interpreter)
    }
  }
}
