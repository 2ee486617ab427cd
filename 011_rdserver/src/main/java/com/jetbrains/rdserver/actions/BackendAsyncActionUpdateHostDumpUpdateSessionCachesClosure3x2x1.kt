/*
 * Builds the client's presentation of one group: it looks its action up by id among the children
 * already collected, asks the update session for that action's presentation, converts it to the
 * model, and pairs it with the group id.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.impl.SuspendingUpdateSession
import com.jetbrains.rd.actions.toModel
import com.jetbrains.rd.ide.model.ActionIdAndPresentationModel
import com.jetbrains.rd.ide.model.GroupIdAndChildrenModel
import kotlinx.coroutines.CoroutineScope

// Updates a group whose children were computed without its presentation, so that the client gets both.
internal class BackendAsyncActionUpdateHostDumpUpdateSessionCachesClosure3x2x1(
  private val childrenMap: HashMap<String, AnAction>,
  private val group: GroupIdAndChildrenModel,
  private val updateSession: SuspendingUpdateSession,
) : suspend (CoroutineScope) -> ActionIdAndPresentationModel {
  override suspend fun invoke(scope: CoroutineScope): ActionIdAndPresentationModel {
    // getValue throws NoSuchElementException when the id has no entry, so the group must already
    // be in childrenMap.
    val action = childrenMap.getValue(group.id)
    return ActionIdAndPresentationModel(group.id, updateSession.presentation(action).toModel(action))
  }
}
