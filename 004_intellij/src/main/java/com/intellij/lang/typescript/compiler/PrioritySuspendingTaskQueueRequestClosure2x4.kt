package com.intellij.lang.typescript.compiler

import io.opentelemetry.api.trace.Span

internal class PrioritySuspendingTaskQueueRequestClosure2x4(
  private val task: PrioritySuspendingTaskQueue.Task,
) : suspend (Span) -> Any? {

  /**
   * The span is ignored; the result is whatever the task's execute call returns.
   */
  override suspend fun invoke(span: Span): Any? {
    return task.execute()
  }

}
