/*
 * Stores a host and a rearrange request as a suspend function object; invoking it inside a
 * coroutine hands the stored request to the host's rearrange call and returns its result.
 */
package com.jetbrains.rdserver.actions

import com.jetbrains.rd.ide.model.AsyncActionGroupExpandResponse
import com.jetbrains.rd.ide.model.AsyncActionRearrangeRequest
import kotlinx.coroutines.CoroutineScope

// Coroutine body used by bindWithModel to rearrange actions.
internal class BackendAsyncActionHostBindWithModelClosure4x1(private val host: BackendAsyncActionHost, private val request: AsyncActionRearrangeRequest) : suspend (CoroutineScope) -> AsyncActionGroupExpandResponse? {
  override suspend operator fun invoke(scope: CoroutineScope): AsyncActionGroupExpandResponse? {
    // Rearranging yields the same response type as group expansion, and a null from the host comes
    // straight back.
    return host.rearrangeActions(request)
  }
}
