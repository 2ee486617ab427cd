/*
 * Node run states start asynchronously and take optional debugger command-line changes; the
 * platform's synchronous execute goes through the same asynchronous path.
 */
package com.intellij.javascript.nodejs.debug

import com.intellij.execution.ExecutionResult
import com.intellij.execution.configurations.RunProfile
import com.intellij.execution.configurations.RunProfileState
import com.intellij.javascript.debugger.CommandLineDebugConfigurator
import com.intellij.openapi.project.Project
import org.jetbrains.concurrency.Promise

/**
 * A run state that starts node, given the debugger's command-line changes (none for a plain run).
 */
interface NodeDebuggableRunProfileState : RunProfileState {
  fun execute(configurator: CommandLineDebugConfigurator?): Promise<ExecutionResult>

  /**
   * A plain run passes no configurator and blocks until the promise settles, with effectively no
   * timeout.
   */
  override fun execute(executor: com.intellij.execution.Executor, runner: com.intellij.execution.runners.ProgramRunner<*>): ExecutionResult? =
    execute(null).blockingGet(Int.MAX_VALUE)

  companion object {
    // Static for Java callers; project and runProfile go unused, so the state alone decides the
    // result.
    @JvmStatic
    fun execute(state: NodeDebuggableRunProfileState, project: Project, runProfile: RunProfile,
                configurator: CommandLineDebugConfigurator?): Promise<ExecutionResult> = state.execute(configurator)
  }
}
