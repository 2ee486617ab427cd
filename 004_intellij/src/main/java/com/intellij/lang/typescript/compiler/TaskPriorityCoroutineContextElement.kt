package com.intellij.lang.typescript.compiler

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Carries a task queue priority in the coroutine context.
 */
internal class TaskPriorityCoroutineContextElement(
  val priority: Int,
) : AbstractCoroutineContextElement(Key) {

  /**
   * The companion is the context key, so the priority is read as
   * context[TaskPriorityCoroutineContextElement].
   */
  companion object Key : CoroutineContext.Key<TaskPriorityCoroutineContextElement>

  override fun toString(): String = "TaskPriorityCoroutineContextElement"
}
