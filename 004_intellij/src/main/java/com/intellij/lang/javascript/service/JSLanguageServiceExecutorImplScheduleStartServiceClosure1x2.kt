package com.intellij.lang.javascript.service

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

internal class JSLanguageServiceExecutorImplScheduleStartServiceClosure1x2(
  private val coroutineStarted: Mutex,
) : suspend (CoroutineScope) -> Unit {
  /**
   * Suspends until the start closure releases coroutineStarted, because the mutex was locked
   * beforehand.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    /**
     * To make sure [JSLanguageServiceExecutorImplScheduleStartServiceClosure1x1] is already running at the time this method returns
     */
    coroutineStarted.lock()
  }
}
