/*
 * Wraps an action so that invoking it runs the action on the IO dispatcher and returns its result.
 * The incoming scope is not used.
 */
package com.intellij.javascript.nodejs.interpreter.download

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs [action] on the IO dispatcher.
 */
internal class NodeDownloadServiceRunUnderProgressClosure3<T>(private val action: suspend CoroutineScope.() -> T) : suspend (CoroutineScope) -> T {
  override suspend fun invoke(scope: CoroutineScope): T {
    return withContext(Dispatchers.IO, action)
  }
}
