// Stand-in for the host platform: one update of actions, which computes each group's children once.
package com.intellij.openapi.actionSystem.impl

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.application.EDT
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

interface SuspendingUpdateSession {
  suspend fun children(group: ActionGroup): List<AnAction>

  /** How [action] shows in this session's context, updated once. */
  suspend fun presentation(action: AnAction): Presentation
}

interface SuspendingUpdateSessionInternal : SuspendingUpdateSession {
  /** The group's children, as the group gives them in this session's context. */
  suspend fun childrenEx(group: ActionGroup): List<AnAction>

  /** Gives [visitor] each value the session has computed: an action's presentation under the key "presentation", a group's children under "children". */
  fun visitCaches(visitor: (AnAction, String, Any) -> Unit)
}

class SuspendingUpdateSessionImpl(private val dataContext: DataContext, private val place: String) : SuspendingUpdateSessionInternal {
  private val childrenCache = ConcurrentHashMap<ActionGroup, List<AnAction>>()

  private val presentationCache = ConcurrentHashMap<AnAction, Presentation>()

  override suspend fun children(group: ActionGroup): List<AnAction> = childrenEx(group)

  override suspend fun presentation(action: AnAction): Presentation = presentationCache[action] ?: withContext(Dispatchers.EDT) {
    AnActionEvent(dataContext, action.templatePresentation.clone(), place).also { action.update(it) }.presentation
  }.also { presentationCache[action] = it }

  override suspend fun childrenEx(group: ActionGroup): List<AnAction> = childrenCache[group] ?: withContext(Dispatchers.EDT) {
    group.getChildren(AnActionEvent(dataContext, group.templatePresentation.clone(), place)).toList()
  }.also { childrenCache[group] = it }

  override fun visitCaches(visitor: (AnAction, String, Any) -> Unit) {
    for ((action, presentation) in presentationCache) visitor(action, "presentation", presentation)
    for ((group, children) in childrenCache) visitor(group, "children", children)
  }
}
