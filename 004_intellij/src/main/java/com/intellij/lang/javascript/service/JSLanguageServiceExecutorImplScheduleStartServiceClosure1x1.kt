/*
 * Start coroutine body: holding the executor's state lock, it unlocks coroutineStarted to signal
 * that it is running. It then starts the service only if it can take startServiceMutex, and
 * otherwise sets the state to ERROR_OR_TIMEOUT.
 */
package com.intellij.lang.javascript.service

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class JSLanguageServiceExecutorImplScheduleStartServiceClosure1x1(
  private val executor: JSLanguageServiceExecutorImpl<*>,
  private val coroutineStarted: Mutex,
  private val startServiceMutex: Mutex,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    executor.serviceStateLock.withLock {
      coroutineStarted.unlock()
      // The start mutex is already taken, so no second start happens here
      if (!startServiceMutex.tryLock()) {
        executor.setState(JSLanguageServiceExecutor.State.ERROR_OR_TIMEOUT)
      }
      else {
        executor.startServiceWithProgress()
      }
    }
  }
}
