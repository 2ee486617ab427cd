package com.jetbrains.rdserver.vfs

import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rdserver.document.BackendDocumentHostListener
import kotlinx.coroutines.channels.ProducerScope

// Tells the flow of [virtualFile] each time the sync state of its document changes.
internal class BackendVirtualFileExtrasSynchronizerSynchronizeFileDataConsideringDocumentsDocumentSyncStateChangesClosure1x1(
  private val virtualFile: VirtualFile,
  private val scope: ProducerScope<Unit>) : BackendDocumentHostListener {
  override fun documentSyncStateChanged(file: VirtualFile, synced: Boolean) {
    // Events for other files are passed over; the synced flag itself is not sent on.
    if (file == virtualFile) {
      // trySend never suspends; if the channel is full or closed the signal is dropped instead of
      // blocking the listener.
      scope.trySend(Unit)
    }
  }
}
