/*
 * Closes a composite's file only when the composite has no providers left, as a suspend step.
 */
package com.jetbrains.rdserver.fileEditors

import com.intellij.openapi.fileEditor.impl.EditorComposite
import kotlinx.coroutines.CoroutineScope

internal class GuestFileEditorManagerScheduleCloseIfEmptyClosure1x1(
  private val composite: EditorComposite,
  private val receiver: GuestFileEditorManager,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Providers are checked when the step runs, not when it is built.
    if (composite.providerSequence.none()) {
      receiver.closeFile(composite.file, true)
    }
  }
}
