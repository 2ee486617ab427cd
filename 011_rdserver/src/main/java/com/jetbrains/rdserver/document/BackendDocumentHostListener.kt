package com.jetbrains.rdserver.document

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.messages.Topic

/** Hears whether the document of a file is in sync between the host and the clients. */
interface BackendDocumentHostListener {
  /**
   * Called whenever the file's sync state changes. synced is false while the copies differ.
   */
  fun documentSyncStateChanged(file: VirtualFile, synced: Boolean)

  companion object {
    @JvmField
    val TOPIC: Topic<BackendDocumentHostListener> = Topic("BackendDocumentHostListener", BackendDocumentHostListener::class.java)
  }
}
