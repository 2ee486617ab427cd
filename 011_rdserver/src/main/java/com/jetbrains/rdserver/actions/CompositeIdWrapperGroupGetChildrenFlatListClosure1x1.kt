/*
 * Runs as a suspend function on a caller-supplied scope, so each child lookup starts as an async
 * job tied to that scope's lifetime and cancellation.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.impl.SuspendingUpdateSessionInternal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

// Loads the children of every nested action group concurrently and joins them into one list.
internal class CompositeIdWrapperGroupGetChildrenFlatListClosure1x1(
  private val wrapper: CompositeIdWrapperGroup,
  private val session: SuspendingUpdateSessionInternal
) : suspend (CoroutineScope) -> List<AnAction> {
  override suspend fun invoke(scope: CoroutineScope): List<AnAction> {
    // Non-group actions are skipped; with no groups the result is empty.
    val groups = wrapper.actions.mapNotNull { it as? ActionGroup }

    val deferred = groups.map {
      scope.async {
        session.childrenEx(it)
      }
    }
    // Order follows wrapper.actions; one failed lookup makes awaitAll throw.
    return deferred.awaitAll().flatten()
  }
}
