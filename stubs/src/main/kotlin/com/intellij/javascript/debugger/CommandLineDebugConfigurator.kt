// Stand-in for the JavaScript debugger plug-in: what a debug session changes in the command line it starts.
package com.intellij.javascript.debugger

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.javascript.nodejs.execution.NodeTargetRun

abstract class CommandLineDebugConfigurator {
  open fun beforeBaseConfiguring(commandLine: GeneralCommandLine) {}

  open fun configure(commandLine: GeneralCommandLine) {}

  open fun configure(targetRun: NodeTargetRun) {}
}

/** Opens a fixed debug port. */
open class DebugPortConfigurator(val debugPort: Int) : CommandLineDebugConfigurator() {
  companion object {
    fun new(debugPort: Int): CommandLineDebugConfigurator = DebugPortConfigurator(debugPort)
  }
}
