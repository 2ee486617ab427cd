/*
 * Suspending function object that ignores the trace span and runs the wrapped task's execute,
 * returning its result, which may be null.
 */
package com.intellij.lang.typescript.compiler

import io.opentelemetry.api.trace.Span

internal class PrioritySuspendingTaskQueueRequestClosure2x4<ResponseT>(
  private val task: PrioritySuspendingTaskQueue.Task<ResponseT>,
) : suspend (Span) -> ResponseT? {

  override suspend fun invoke(span: Span): ResponseT? {
    return task.execute()
  }

}
