/*
 * Coroutine body behind getProcessDeferred: while holding myProcessInit it returns the cached
 * queue, or builds one and stores it so that later calls reuse it.
 */
package com.intellij.lang.javascript.service

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

internal class JSLanguageServiceBaseGetProcessDeferredClosure3x1(
  private val base: JSLanguageServiceBase<*>,
) : suspend (CoroutineScope) -> JSLanguageServiceQueue {
  override suspend fun invoke(scope: CoroutineScope): JSLanguageServiceQueue {
    return base.myProcessInit.withLock {
      base.myProcess ?: base.computeProcessUnderLocks().also {
        base.myProcess = it
      }
    }
  }
}
