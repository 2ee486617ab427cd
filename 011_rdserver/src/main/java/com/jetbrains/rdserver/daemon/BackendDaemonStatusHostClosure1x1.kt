package com.jetbrains.rdserver.daemon

import com.jetbrains.rdserver.fileEditors.GuestFileEditorManager

/**
 * Updates the model for every file editor of the host's session.
 */
internal class BackendDaemonStatusHostClosure1x1(
  private val host: BackendDaemonStatusHost
) : suspend (Unit) -> Unit {
  override suspend fun invoke(value: Unit) {
    for (fileEditor in GuestFileEditorManager.getInstance(host.session).allEditors) {
      host.updateModelForFileEditor(fileEditor)
    }
  }
}
