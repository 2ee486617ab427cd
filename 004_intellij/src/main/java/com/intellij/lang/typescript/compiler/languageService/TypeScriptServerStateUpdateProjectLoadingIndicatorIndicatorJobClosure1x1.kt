package com.intellij.lang.typescript.compiler.languageService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation

/**
 * Suspends until cancelled, keeping the project loading indicator job alive.
 * */
internal class TypeScriptServerStateUpdateProjectLoadingIndicatorIndicatorJobClosure1x1 : suspend (CoroutineScope) -> Unit {
  /**
   * The scope is never used; the job ends only through cancellation.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    awaitCancellation()
  }
}
