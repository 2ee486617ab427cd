package com.intellij.lang.javascript.editor

import com.intellij.openapi.application.readAction
import kotlinx.coroutines.CoroutineScope

// Runs the callback scheduled on copy under read access, in the service's scope
internal class JSCopyPasteServiceScheduleOnCopyProcessingClosure<K>(
  private val callback: () -> K,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The callback's result is dropped; what matters is that it runs under read access.
    readAction { callback() }
  }
}
