/*
 * Coroutine body behind the blocking process property; it delegates to getProcess, so the alive
 * check runs first.
 */
package com.intellij.lang.javascript.service

import kotlinx.coroutines.CoroutineScope

internal class JSLanguageServiceBaseProcessClosure2x1(
  private val base: JSLanguageServiceBase<*>,
) : suspend (CoroutineScope) -> JSLanguageServiceQueue {
  override suspend fun invoke(scope: CoroutineScope): JSLanguageServiceQueue {
    return base.getProcess()
  }
}
