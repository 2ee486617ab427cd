/*
 * A base class for setting up a Node.js run on a target. Subclasses must fill in the command line
 * for a NodeTargetRun. Copying the environment, the PATH hook and creating the process handler all
 * have overridable defaults. It holds the target request and an optional path mapper.
 */
package com.intellij.javascript.nodejs.interpreter

import com.intellij.execution.configuration.EnvironmentVariablesData
import com.intellij.execution.process.KillableProcessHandler
import com.intellij.execution.target.TargetEnvironment
import com.intellij.execution.target.TargetEnvironmentRequest
import com.intellij.execution.target.TargetedCommandLine
import com.intellij.execution.target.TargetedCommandLineBuilder
import com.intellij.javascript.nodejs.execution.NodeTargetRun
import com.intellij.util.PathMapper

abstract class NodeTargetRunSetup(open val request: TargetEnvironmentRequest, val pathMapper: PathMapper?) {
  abstract fun configureCommandLine(targetRun: NodeTargetRun)

  open fun configureEnvironment(commandLineBuilder: TargetedCommandLineBuilder, envData: EnvironmentVariablesData) {
    // Adds each entry of envData.envs unchanged; no other part of envData is read here.
    envData.envs.forEach { (k, v) ->
      commandLineBuilder.addEnvironmentVariable(k, v)
    }
  }

  /**
   * Empty by default, so PATH is left as it is unless a subclass overrides this.
   */
  open fun prependNodeDirToPATH(commandLineBuilder: TargetedCommandLineBuilder, envData: EnvironmentVariablesData) {
  }

  open fun createProcessHandler(run: NodeTargetRun,
                                process: Process,
                                commandLine: TargetedCommandLine,
                                environment: TargetEnvironment): KillableProcessHandler {
    // By default the handler comes from the run's own factory for this process, command line and
    // environment.
    return run.createProcessHandlerByDefault(process, commandLine, environment)
  }
}
