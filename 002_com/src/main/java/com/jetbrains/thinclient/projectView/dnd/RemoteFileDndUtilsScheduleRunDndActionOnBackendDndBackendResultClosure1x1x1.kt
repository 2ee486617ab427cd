/*
 * Turns an RD task callback into a coroutine continuation, so a coroutine suspended on a backend
 * drag-and-drop request resumes when the task completes.
 */
package com.jetbrains.thinclient.projectView.dnd

import com.jetbrains.codeWithMe.model.AbstractRdProjectViewDndResult
import com.jetbrains.rd.framework.RdTaskResult
import kotlinx.coroutines.CancellableContinuation

// Resumes the waiting coroutine with the unwrapped backend result
internal class RemoteFileDndUtilsScheduleRunDndActionOnBackendDndBackendResultClosure1x1x1(
  private val continuation: CancellableContinuation<AbstractRdProjectViewDndResult>,
) : (RdTaskResult<AbstractRdProjectViewDndResult>) -> Unit {
  override fun invoke(result: RdTaskResult<AbstractRdProjectViewDndResult>) {
    // With a null onCancellation, nothing extra runs if the continuation was already cancelled.
    continuation.resume(result.unwrap(), null)
  }
}
