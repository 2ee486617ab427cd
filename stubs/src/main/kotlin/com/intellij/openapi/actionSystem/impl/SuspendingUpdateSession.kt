// Stand-in for the host platform: one update of actions, which computes each group's children once.
package com.intellij.openapi.actionSystem.impl

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.application.EDT
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

interface SuspendingUpdateSession {
  suspend fun children(group: ActionGroup): List<AnAction>
}

interface SuspendingUpdateSessionInternal : SuspendingUpdateSession {
  /** The group's children, as the group gives them in this session's context. */
  suspend fun childrenEx(group: ActionGroup): List<AnAction>
}

class SuspendingUpdateSessionImpl(private val dataContext: DataContext, private val place: String) : SuspendingUpdateSessionInternal {
  private val childrenCache = ConcurrentHashMap<ActionGroup, List<AnAction>>()

  override suspend fun children(group: ActionGroup): List<AnAction> = childrenEx(group)

  override suspend fun childrenEx(group: ActionGroup): List<AnAction> = childrenCache[group] ?: withContext(Dispatchers.EDT) {
    group.getChildren(AnActionEvent(dataContext, group.templatePresentation.clone(), place)).toList()
  }.also { childrenCache[group] = it }
}
