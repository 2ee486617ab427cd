/*
 * Language-server activation rule that adds a per-file check and a server-path check to the shared
 * activation rule.
 */
package com.intellij.lang.typescript.lsp

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
abstract class LspServerActivationRule(
  val lspServerLoader: LspServerLoader,
  activationRule: ServiceActivationHelper
) : ServiceActivationRule(activationRule) {
  abstract fun isFileAcceptable(file: VirtualFile): Boolean

  override fun isEnabled(project: Project, context: VirtualFile): Boolean {
    // The file check runs first, so the parent rule is consulted only for acceptable files.
    return isFileAcceptable(context) && super.isEnabled(project, context)
  }

  override fun isAvailable(project: Project): Boolean {
    // A null path from the loader means the server is unavailable.
    return lspServerLoader.getAbsolutePathOrRefresh(project) != null
  }
}
