/*
 * Starts a Node process off the UI thread and delivers the execution result through a promise.
 * Implementations provide startProcess and createExecutionResult; execute and executeUnderProgress
 * differ only in whether the start runs on the shared application pool or as a cancellable
 * background task with a titled progress. Both route into runInBackground, which fulfils the
 * promise.
 */
package com.intellij.javascript.nodejs.execution

import com.intellij.execution.ExecutionException
import com.intellij.execution.ExecutionResult
import com.intellij.execution.configurations.RunProfile
import com.intellij.execution.process.ProcessHandler
import com.intellij.javascript.debugger.CommandLineDebugConfigurator
import com.intellij.javascript.nodejs.debug.NodeDebuggableRunProfileState
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.util.concurrency.AppExecutorUtil
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise

interface NodeBaseRunProfileState : NodeDebuggableRunProfileState {
  @Throws(ExecutionException::class)
  fun startProcess(configurator: CommandLineDebugConfigurator?): ProcessHandler

  fun createExecutionResult(processHandler: ProcessHandler): ExecutionResult

  /**
   * Returns at once with a pending promise; the process starts on a pooled thread without any
   * progress UI.
   */
  override fun execute(configurator: CommandLineDebugConfigurator?): Promise<ExecutionResult> {
    val promise = AsyncPromise<ExecutionResult>()
    AppExecutorUtil.getAppExecutorService().execute { runInBackground(configurator, promise) }
    return promise
  }

  companion object {
    /**
     * The progress title is built from the run profile name, and the task is cancellable because
     * of the true flag.
     */
    fun NodeBaseRunProfileState.executeUnderProgress(
      project: Project, runProfile: RunProfile,
      configurator: CommandLineDebugConfigurator?
    ): Promise<ExecutionResult> {
      val promise = AsyncPromise<ExecutionResult>()
      val title = JavaScriptBundle.message("node.execution.starting.process.progress.title", runProfile.getName())
      ProgressManager.getInstance().run(object : Task.Backgroundable(project, title, true) {
        override fun run(indicator: ProgressIndicator) {
          runInBackground(configurator, promise)
        }
      })
      return promise
    }

    private fun NodeBaseRunProfileState.runInBackground(configurator: CommandLineDebugConfigurator?, promise: AsyncPromise<ExecutionResult>) {
      try {
        // Registers an empty error handler on the promise before anything can fail.
        promise.onError {}
        val processHandler = startProcess(configurator)
        // startProcess runs on the background thread, but the execution result is created later on
        // the UI thread, and only then is the promise resolved.
        ApplicationManager.getApplication().invokeLater{ promise.setResult(createExecutionResult(processHandler)) }
      }
      catch (e: Exception) {
        // Any exception from startProcess rejects the promise instead of escaping the worker
        // thread.
        promise.setError(e)
      }
    }

  }
}
