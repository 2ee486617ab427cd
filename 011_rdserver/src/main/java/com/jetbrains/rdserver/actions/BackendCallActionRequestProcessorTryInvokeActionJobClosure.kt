/*
 * Builds the suspend block that runs an IDE action for a remote call request. The UI-interaction
 * marker brackets the whole run, and the action manager's callbacks surround the handler
 * invocation. The request's isInsideCommand flag chooses between running the handler through
 * CommandProcessor and calling it directly. Both paths receive the shared atomic reference that
 * holds the handler's completion for the caller.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.ex.ActionManagerEx
import com.intellij.openapi.command.CommandProcessor
import com.jetbrains.rd.ide.model.RdCallActionRequest
import com.jetbrains.rd.platform.util.getProject
import com.jetbrains.rdserver.requests.RequestExecutionContext
import com.jetbrains.rdserver.ui.feelLuckUi.ActionFeelLuckyUiMarker
import com.jetbrains.rdserver.ui.feelLuckUi.BackendFeelLuckyUiHelper
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference

// Runs the action inside the feel-lucky UI marker, optionally wrapped in a command,
// and stores the handler's async completion for the caller.
internal class BackendCallActionRequestProcessorTryInvokeActionJobClosure(
    private val feelLuckyUiHelper: BackendFeelLuckyUiHelper,
    private val marker: ActionFeelLuckyUiMarker,
    private val actionManager: ActionManagerEx,
    private val action: AnAction,
    private val actionEvent: AnActionEvent,
    private val request: RdCallActionRequest,
    private val dataContext: DataContext,
    private val asyncCompletion: AtomicReference<BackendCallActionRequestProcessor.Handler.AsyncCompletion?>,
    private val processor: BackendCallActionRequestProcessor,
    private val executorContext: RequestExecutionContext
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    feelLuckyUiHelper.executeWithUiInteractionMarker(marker) {
      actionManager.performWithActionCallbacks(action, actionEvent) {
        val insideCommand = request.isInsideCommand
        // The project comes from the supplied data context, so the command is tied to whatever
        // project that context resolves to.
        val project = dataContext.getProject()

        if (insideCommand) {
          // Command name and group id are both passed as null, so the command runs with no name
          // and no group.
          CommandProcessor.getInstance().executeCommand(
            project,
            BackendCallActionRequestProcessorTryInvokeActionJobInvokeSuspendLambdaInlinedExecuteAsCommandIfDefaultClosure1x0x0x1(
              asyncCompletion, processor, action, actionEvent, executorContext),
            null,
            null)
        }
        else {
          // Direct path: the handler's result overwrites any earlier value in the reference.
          asyncCompletion.set(processor.invokeActionHandler(action, actionEvent, executorContext))
        }
      }
      // Unit is returned as the block's result to the marker helper.
      Unit
    }
  }
}
