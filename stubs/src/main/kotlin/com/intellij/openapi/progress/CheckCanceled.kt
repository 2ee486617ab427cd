// Stand-in for the host platform: stops a coroutine that was cancelled.
package com.intellij.openapi.progress

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

suspend fun checkCanceled() {
  currentCoroutineContext().ensureActive()
}
