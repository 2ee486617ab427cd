/*
 * Builds the binding listener for one file and signals once before returning it, so the merged
 * flow runs synchronize at once.
 */
package com.jetbrains.rdserver.vfs

import com.intellij.openapi.fileEditor.impl.FileDocumentBindingListener
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.channels.ProducerScope

internal class BackendVirtualFileExtrasSynchronizerSynchronizeFileDataConsideringDocumentsFileDocumentBindingChangesClosure(
  private val virtualFile: VirtualFile) : suspend (ProducerScope<Unit>) -> FileDocumentBindingListener {
  override suspend fun invoke(scope: ProducerScope<Unit>): FileDocumentBindingListener {
    // changes() calls this before subscribing, so the first run needs no event; trySend drops the
    // signal rather than suspending if the channel cannot take it.
    scope.trySend(Unit)

    return FileDocumentBindingChangeListener(virtualFile, scope)
  }
}
