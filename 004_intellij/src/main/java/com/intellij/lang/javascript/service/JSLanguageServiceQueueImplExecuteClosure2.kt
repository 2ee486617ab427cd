/*
 * Runs one command through the queue: it marks the action started, sends and awaits the answer
 * while holding a permit from the queue's semaphore, and ends the action in a finally block.
 */
package com.intellij.lang.javascript.service

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand
import io.opentelemetry.api.trace.Span
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.job
import kotlinx.coroutines.sync.withPermit

internal class JSLanguageServiceQueueImplExecuteClosure2(
  private val queue: JSLanguageServiceQueueImpl,
  private val command: JSLanguageServiceCommand,
) : suspend (Span) -> JSLanguageServiceQueue.CommandResult? {
  override suspend fun invoke(span: Span): JSLanguageServiceQueue.CommandResult? {
    // Read before the permit block and later handed to the answer wait as the caller's job.
    val parentJob = currentCoroutineContext().job
    queue.startAction(command)
    if (JSLanguageServiceQueue.Holder.LOGGER.isTraceEnabled()) {
      JSLanguageServiceQueue.Holder.LOGGER.trace("${currentThreadDebugInfo} Trying to lock cache from suspend context for ${command.debugString}")
    }
    try {
      return queue.executeSemaphore.withPermit {
        val sendResult: JSLanguageServiceQueueImpl.SendResult? = queue.doSend(command)
        // A null send result skips the wait, so the whole call returns null.
        sendResult?.let { queue.awaitAnswerCancellable(command, it, parentJob) }
      }
    }
    finally {
      queue.endAction()
    }
  }
}
