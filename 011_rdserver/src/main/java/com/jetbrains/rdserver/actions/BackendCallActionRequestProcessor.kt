package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.ex.ActionManagerEx
import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.RdCallActionRequest
import com.jetbrains.rdserver.requests.RequestExecutionContext
import com.jetbrains.rdserver.ui.feelLuckUi.ActionFeelLuckyUiMarker
import com.jetbrains.rdserver.ui.feelLuckUi.BackendFeelLuckyUiHelper
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicReference

/** Performs the actions that a client asks the host for, on the event thread, marked as that client's. */
class BackendCallActionRequestProcessor(private val session: ClientAppSession, private val scope: CoroutineScope) {
  /** Performs an action; an action may finish later than the call, when its completion is done. */
  fun interface Handler {
    /**
     * Null means there is no completion to wait for.
     */
    fun invoke(action: AnAction, event: AnActionEvent, context: RequestExecutionContext): AsyncCompletion?

    class AsyncCompletion(val done: Deferred<Unit>)
  }

  /**
   * The default performs the action in the call and reports a completion that is already done.
   */
  var handler: Handler = Handler { action, event, _ ->
    action.actionPerformed(event)
    Handler.AsyncCompletion(CompletableDeferred(Unit))
  }

  /**
   * Performs the requested action when it is registered and enabled in [dataContext]; the job ends once the action
   * ran, and its completion, if any, is in [asyncCompletion].
   */
  fun tryInvokeAction(request: RdCallActionRequest, dataContext: DataContext, context: RequestExecutionContext,
                      asyncCompletion: AtomicReference<Handler.AsyncCompletion?> = AtomicReference()): Job? {
    // An unregistered id, or an action that is disabled or hidden in dataContext, yields no job.
    // The caller can then tell a refused request from one that ran.
    val action = ActionManager.getInstance().getAction(request.actionId) ?: return null
    val event = AnActionEvent(dataContext, action.templatePresentation.clone(), request.place)
    // The action is updated against the client's context on the calling thread. Only performing it
    // is moved to the event thread.
    action.update(event)
    if (!event.presentation.isEnabledAndVisible) return null
    // asyncCompletion goes to the job, and that is where the handler's completion is stored.
    return scope.launch(Dispatchers.EDT, block = BackendCallActionRequestProcessorTryInvokeActionJobClosure(
      BackendFeelLuckyUiHelper.getInstance(session), ActionFeelLuckyUiMarker(request.actionId), ActionManagerEx.getInstanceEx(),
      action, event, request, dataContext, asyncCompletion, this, context))
  }

  /**
   * Reads handler at call time, so a replaced handler applies to jobs that have not reached this
   * point yet.
   */
  internal fun invokeActionHandler(action: AnAction, event: AnActionEvent, context: RequestExecutionContext): Handler.AsyncCompletion? =
    handler.invoke(action, event, context)
}
