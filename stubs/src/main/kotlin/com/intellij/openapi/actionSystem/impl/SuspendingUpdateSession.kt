// Stand-in for the host platform: one update of actions, which computes each group's children once.
package com.intellij.openapi.actionSystem.impl

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.Presentation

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
