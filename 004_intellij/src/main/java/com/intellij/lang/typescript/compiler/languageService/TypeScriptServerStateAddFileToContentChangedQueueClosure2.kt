/*
 * A queued update keyed by the file that, when run, removes that file from the server state's
 * changed-content set.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.ui.update.Update

internal class TypeScriptServerStateAddFileToContentChangedQueueClosure2(
  private val file: VirtualFile,
  private val state: TypeScriptServerState,
) : Update(file) {
  override fun run() {
    state.myChangedContentFiles.remove(file)
  }
}
