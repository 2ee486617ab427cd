/*
 * Suspend lambda taking a coroutine scope that suspends until the captured editor composite
 * finishes waitForAvailable.
 */
package com.jetbrains.thinclient.fileEditors

import com.intellij.openapi.fileEditor.impl.EditorComposite
import kotlinx.coroutines.CoroutineScope

internal class ThinClientTabIconHolderIconProcessingWaitingClosure1x1(
  private val composite: EditorComposite,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        composite.waitForAvailable()
    }
}
