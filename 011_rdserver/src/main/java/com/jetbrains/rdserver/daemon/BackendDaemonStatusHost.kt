package com.jetbrains.rdserver.daemon

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.util.io.storage.HeavyProcessLatch
import com.jetbrains.rd.ide.model.HeavyProcessTypeModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/** Tells a guest's editors which heavy operation the host runs, each time one starts or ends. */
internal class BackendDaemonStatusHost(val session: ClientProjectSession, private val scope: CoroutineScope) {
  /** The heavy operation shown in each of the guest's editors; an editor of an idle host has none. */
  val editorStatus = ConcurrentHashMap<FileEditor, HeavyProcessTypeModel>()

  init {
    HeavyProcessLatch.INSTANCE.addListener(session) { refresh() }
  }

  fun refresh() {
    scope.launch { BackendDaemonStatusHostClosure1x1(this@BackendDaemonStatusHost)(Unit) }
  }

  fun updateModelForFileEditor(fileEditor: FileEditor) {
    val type = HeavyProcessLatch.INSTANCE.runningOperationType?.toModel()
    if (type == null) editorStatus.remove(fileEditor) else editorStatus[fileEditor] = type
  }
}

private fun HeavyProcessLatch.Type.toModel(): HeavyProcessTypeModel = when (this) {
  HeavyProcessLatch.Type.Indexing -> HeavyProcessTypeModel.INDEXING
  HeavyProcessLatch.Type.Syncing -> HeavyProcessTypeModel.SYNCING
  HeavyProcessLatch.Type.Processing -> HeavyProcessTypeModel.PROCESSING
}
