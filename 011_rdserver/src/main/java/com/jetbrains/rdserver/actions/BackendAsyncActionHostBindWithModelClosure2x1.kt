/*
 * Captures a host and an update request as a suspend function object, so that a coroutine invoking
 * it later runs the host's presentation update for that stored request.
 */
package com.jetbrains.rdserver.actions

import com.jetbrains.rd.ide.model.AsyncActionUpdateRequest
import com.jetbrains.rd.ide.model.PresentationModel
import kotlinx.coroutines.CoroutineScope

// Coroutine body used by bindWithModel to update an action's presentation.
internal class BackendAsyncActionHostBindWithModelClosure2x1(private val host: BackendAsyncActionHost, private val request: AsyncActionUpdateRequest) : suspend (CoroutineScope) -> PresentationModel? {
  override suspend operator fun invoke(scope: CoroutineScope): PresentationModel? {
    // The host's result is returned unchanged, null included.
    return host.updateAction(request)
  }
}
