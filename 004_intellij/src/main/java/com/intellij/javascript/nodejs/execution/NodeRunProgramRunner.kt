/*
 * Program runner for the default Run executor on Node debug run configurations. It saves all open
 * documents, then starts the state either through the asynchronous Node path or through the plain
 * synchronous execute, and shows the resulting run content.
 */
package com.intellij.javascript.nodejs.execution

import com.intellij.execution.ExecutionException
import com.intellij.execution.configurations.RunProfile
import com.intellij.execution.configurations.RunProfileState
import com.intellij.execution.configurations.RunnerSettings
import com.intellij.execution.executors.DefaultRunExecutor
import com.intellij.execution.runners.AsyncProgramRunner
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.runners.showRunContent
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.javascript.nodejs.debug.NodeDebugRunConfiguration
import com.intellij.javascript.nodejs.debug.NodeDebuggableRunProfileState
import com.intellij.openapi.fileEditor.FileDocumentManager
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.Promises

class NodeRunProgramRunner : AsyncProgramRunner<RunnerSettings?>() {
  /**
   * Only the default Run executor with a NodeDebugRunConfiguration is handled, so Debug requests
   * go to other runners.
   */
  override fun canRun(executorId: String, profile: RunProfile): Boolean =
    executorId == DefaultRunExecutor.EXECUTOR_ID && profile is NodeDebugRunConfiguration

  /**
   * Stable identifier used to find this runner.
   */
  override fun getRunnerId(): String = "node-js.run.program.runner"

  @Throws(ExecutionException::class)
  override fun execute(environment: ExecutionEnvironment, state: RunProfileState): Promise<RunContentDescriptor?> = 
    execute(state, environment)

  companion object {
    @Throws(ExecutionException::class)
    fun execute(state: RunProfileState, environment: ExecutionEnvironment): Promise<RunContentDescriptor?> {
      // Unsaved editor changes are written to disk before the process starts, so it runs the
      // current file content.
      FileDocumentManager.getInstance().saveAllDocuments()
      // Debuggable states start asynchronously with a null configurator, so no debugger is
      // attached, and the run content appears only when the promise resolves.
      return if (state is NodeDebuggableRunProfileState) {
        NodeDebuggableRunProfileState.execute(state, environment.project, environment.runProfile, null)
          .then { showRunContent(it, environment) }
      }
      else {
        // Other states execute synchronously here, and their content is wrapped in an
        // already-resolved promise.
        Promises.resolvedPromise(showRunContent(state.execute(environment.executor, environment.runner), environment))
      }
    }
  }
}
