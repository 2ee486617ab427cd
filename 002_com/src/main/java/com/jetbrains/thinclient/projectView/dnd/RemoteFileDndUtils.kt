/*
 * Runs a drag-and-drop action on the host and suspends until the host answers. It starts the host
 * task through a closure, then waits on that task's result. Its listener is detached once a
 * non-null result comes or the caller is cancelled.
 */
package com.jetbrains.thinclient.projectView.dnd

import com.jetbrains.codeWithMe.model.AbstractRdProjectViewDndAction
import com.jetbrains.codeWithMe.model.AbstractRdProjectViewDndResult
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.thinclient.projectView.ThinClientProjectViewPane
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

internal object RemoteFileDndUtils {
  /** Runs the drag-and-drop [request] on the host and waits for its answer. */
  suspend fun scheduleRunDndActionOnBackend(pane: ThinClientProjectViewPane, request: AbstractRdProjectViewDndAction): AbstractRdProjectViewDndResult =
    coroutineScope {
      val task = RemoteFileDndUtilsScheduleRunDndActionOnBackendFilesToReceiveRdTaskClosure1x1(pane, request).invoke(this)
      suspendCancellableCoroutine { continuation ->
        val lifetime = LifetimeDefinition()
        // Cancelling the caller ends the lifetime, which also stops the result listener below.
        continuation.invokeOnCancellation { lifetime.terminate() }
        val resume = RemoteFileDndUtilsScheduleRunDndActionOnBackendDndBackendResultClosure1x1x1(continuation)
        task.result.advise(lifetime) { result ->
          if (result != null) {
            // Ending the lifetime first keeps any later result from reaching the continuation a
            // second time.
            lifetime.terminate()
            resume(result)
          }
        }
      }
    }
}
