/*
 * Packages the backend drag-and-drop start call as a suspend function taking a coroutine scope. It
 * sends the request and returns the RD task handle without waiting for it, so the caller decides
 * how to wait for the result.
 */
package com.jetbrains.thinclient.projectView.dnd

import com.intellij.openapi.rd.createLifetime
import com.jetbrains.codeWithMe.model.AbstractRdProjectViewDndAction
import com.jetbrains.codeWithMe.model.AbstractRdProjectViewDndResult
import com.jetbrains.rd.framework.IRdTask
import com.jetbrains.thinclient.projectView.ThinClientProjectViewPane
import kotlinx.coroutines.CoroutineScope

// Starts the drag-and-drop action on the backend, bound to the pane's lifetime
internal class RemoteFileDndUtilsScheduleRunDndActionOnBackendFilesToReceiveRdTaskClosure1x1(
  private val pane: ThinClientProjectViewPane,
  private val request: AbstractRdProjectViewDndAction,
) : suspend (CoroutineScope) -> IRdTask<AbstractRdProjectViewDndResult> {
  override suspend fun invoke(scope: CoroutineScope): IRdTask<AbstractRdProjectViewDndResult> {
    // The task runs under a lifetime created from the pane, so the backend request ends when the
    // pane is disposed.
    return pane.binding.model.dnd.start(pane.createLifetime(), request)
  }
}
