package com.jetbrains.rdserver.vfs

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileEditor.impl.FileDocumentBindingListener
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.messages.MessageBus
import com.intellij.util.messages.Topic
import com.jetbrains.rdserver.document.BackendDocumentHostListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch

/**
 * Sends the extra data of files to the clients anew whenever what a client sees of the file may have changed: when
 * its document is bound to it or unbound, and when the document's sync state changes.
 */
class BackendVirtualFileExtrasSynchronizer(private val project: Project) {
  /** Runs [synchronize] at once and after each such change of [file], in [scope]; a newer change cancels an older run. */
  fun synchronizeFileDataConsideringDocuments(file: VirtualFile, scope: CoroutineScope, synchronize: suspend (VirtualFile) -> Unit) {
    val documentSyncStateChanges = changes(project.messageBus, BackendDocumentHostListener.TOPIC,
      BackendVirtualFileExtrasSynchronizerSynchronizeFileDataConsideringDocumentsDocumentSyncStateChangesClosure(file))
    val fileDocumentBindingChanges = changes(ApplicationManager.getApplication().messageBus, FileDocumentBindingListener.TOPIC,
      BackendVirtualFileExtrasSynchronizerSynchronizeFileDataConsideringDocumentsFileDocumentBindingChangesClosure(file))
    merge(documentSyncStateChanges, fileDocumentBindingChanges).collectLatestIn(scope) {
      logger.debug("synchronizing the extras of ${file.path}")
      synchronize(file)
    }
  }

  private fun <L : Any> changes(bus: MessageBus, topic: Topic<L>, listenerOf: suspend (ProducerScope<Unit>) -> L): Flow<Unit> = callbackFlow {
    val connection = bus.connect()
    connection.subscribe(topic, listenerOf(this))
    awaitClose { connection.disconnect() }
  }
}

private val logger = Logger.getInstance(BackendVirtualFileExtrasSynchronizer::class.java)

private fun <T> Flow<T>.collectLatestIn(scope: CoroutineScope, action: suspend (value: T) -> Unit) {
  scope.launch {
    collectLatest(action)
  }
}
