package com.jetbrains.rdserver.actions

import com.jetbrains.rd.ide.model.ActionRegistrationModel
import com.jetbrains.rd.ide.model.AsyncActionUpdateRequest
import kotlinx.coroutines.CoroutineScope

// Coroutine body used by bindWithModel to fetch the children of an action group.
internal class BackendAsyncActionHostBindWithModelClosure1x1(private val host: BackendAsyncActionHost, private val request: AsyncActionUpdateRequest) : suspend (CoroutineScope) -> List<ActionRegistrationModel>? {
  override suspend operator fun invoke(scope: CoroutineScope): List<ActionRegistrationModel>? {
    return host.getChildren(request)
  }
}
