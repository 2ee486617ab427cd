package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.impl.SuspendingUpdateSessionInternal
import kotlinx.coroutines.coroutineScope

/** Several groups that a client shows under one [id], as one group whose children are theirs, in turn. */
class CompositeIdWrapperGroup(val id: String, val actions: List<AnAction>) : ActionGroup() {
  /**
   * Members that are not groups add nothing. Children follow the order of actions, then each
   * group's own order.
   */
  override fun getChildren(e: AnActionEvent?): Array<AnAction> =
    actions.filterIsInstance<ActionGroup>().flatMap { it.getChildren(e).asList() }.toTypedArray()

  /** The children of all the groups, loaded together in [session]. */
  suspend fun getChildrenFlatList(session: SuspendingUpdateSessionInternal): List<AnAction> = coroutineScope {
    // coroutineScope returns only after every group's children have been loaded.
    CompositeIdWrapperGroupGetChildrenFlatListClosure1x1(this@CompositeIdWrapperGroup, session)(this)
  }
}
