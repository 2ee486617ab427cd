/*
 * Holds a host and an update request as a suspend function object; invoking it hands the stored
 * request to the host's group expansion and returns that response or null.
 */
package com.jetbrains.rdserver.actions

import com.jetbrains.rd.ide.model.AsyncActionGroupExpandResponse
import com.jetbrains.rd.ide.model.AsyncActionUpdateRequest
import kotlinx.coroutines.CoroutineScope

// Coroutine body used by bindWithModel to expand an action group.
internal class BackendAsyncActionHostBindWithModelClosure3x1(private val host: BackendAsyncActionHost, private val request: AsyncActionUpdateRequest) : suspend (CoroutineScope) -> AsyncActionGroupExpandResponse? {
  override suspend operator fun invoke(scope: CoroutineScope): AsyncActionGroupExpandResponse? {
    // Each invocation passes the same stored request reference, since both fields are read-only.
    return host.expandGroup(request)
  }
}
