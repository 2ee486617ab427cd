package com.intellij.javascript.nodejs.debug

import com.intellij.execution.ExecutionException
import com.intellij.execution.ExecutionResult
import com.intellij.javascript.debugger.CommandLineDebugConfigurator
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.Promises

/** A run state that starts a local node process at once; a failed start rejects the promise. */
abstract class NodeLocalDebuggableRunProfileStateSync : NodeDebuggableRunProfileState {
  @Throws(ExecutionException::class)
  protected abstract fun executeSync(configurator: CommandLineDebugConfigurator?): ExecutionResult

  /**
   * The start runs on the caller's thread, so the returned promise is already settled.
   */
  override fun execute(configurator: CommandLineDebugConfigurator?): Promise<ExecutionResult> =
    try {
      Promises.resolvedPromise(executeSync(configurator))
    }
    catch (e: ExecutionException) {
      // Only ExecutionException becomes a rejection; any other exception reaches the caller.
      Promises.rejectedPromise(e)
    }
}
