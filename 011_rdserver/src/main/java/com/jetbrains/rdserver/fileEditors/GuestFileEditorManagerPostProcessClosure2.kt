/*
 * Wraps closing the file of a post-processed composite as a suspend step run in a coroutine scope.
 */
package com.jetbrains.rdserver.fileEditors

import com.intellij.openapi.fileEditor.FileEditorComposite
import com.intellij.openapi.fileEditor.impl.EditorComposite
import kotlinx.coroutines.CoroutineScope

internal class GuestFileEditorManagerPostProcessClosure2(
  private val receiver: GuestFileEditorManager,
  private val thisPostProcess: FileEditorComposite?,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // thisPostProcess must be a non-null EditorComposite, or the cast throws ClassCastException.
    receiver.closeFile((thisPostProcess as EditorComposite).getFile(), true)
  }
}
