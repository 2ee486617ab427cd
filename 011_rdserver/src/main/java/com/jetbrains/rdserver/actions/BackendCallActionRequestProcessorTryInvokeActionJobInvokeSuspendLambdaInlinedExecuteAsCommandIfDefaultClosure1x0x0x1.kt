/*
 * Wraps a call to the processor's handler as a Runnable, so it can be handed to code that takes
 * one. It publishes the handler's result through an AtomicReference that the launching code
 * shares.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.jetbrains.rdserver.requests.RequestExecutionContext
import java.util.concurrent.atomic.AtomicReference

// Runs the action's handler as the body of the command, keeping its completion for the caller.
internal class BackendCallActionRequestProcessorTryInvokeActionJobInvokeSuspendLambdaInlinedExecuteAsCommandIfDefaultClosure1x0x0x1(
  private val asyncCompletion: AtomicReference<BackendCallActionRequestProcessor.Handler.AsyncCompletion?>,
  private val processor: BackendCallActionRequestProcessor,
  private val action: AnAction,
  private val actionEvent: AnActionEvent,
  private val executorContext: RequestExecutionContext,
) : Runnable {
  override fun run() {
    // A null from the handler is stored too, replacing any earlier completion.
    asyncCompletion.set(processor.invokeActionHandler(action, actionEvent, executorContext))
  }
}
