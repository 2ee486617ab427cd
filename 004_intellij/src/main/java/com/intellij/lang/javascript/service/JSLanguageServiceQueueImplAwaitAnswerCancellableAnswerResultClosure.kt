package com.intellij.lang.javascript.service

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer
import kotlinx.coroutines.CoroutineScope

// Waits for the answer that belongs to an already sent command
internal class JSLanguageServiceQueueImplAwaitAnswerCancellableAnswerResultClosure(
  private val sendResult: JSLanguageServiceQueueImpl.SendResult,
) : suspend (CoroutineScope) -> JSLanguageServiceAnswer? {
  override suspend fun invoke(scope: CoroutineScope): JSLanguageServiceAnswer? {
    // Suspends until the answer for this send arrives; the scope argument is not used.
    return sendResult.deferredAnswer.await()
  }
}
