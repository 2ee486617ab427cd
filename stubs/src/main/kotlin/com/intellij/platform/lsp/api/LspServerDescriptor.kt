// Stand-in for the host platform's LSP client: how to start one language server.
package com.intellij.platform.lsp.api

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lsp.api.customization.LspCustomization
import java.io.File
import java.net.URI

abstract class LspServerDescriptor(val project: Project, val presentableName: String) {
  abstract fun createCommandLine(): GeneralCommandLine

  open val lspCustomization: LspCustomization = LspCustomization()

  /** The `file:` URI of a local file. */
  open fun getFileUri(file: VirtualFile): String = File(file.path).toURI().toString()

  /** The local file of a `file:` URI; null for another scheme or a missing file. */
  open fun findFileByUri(fileUri: String): VirtualFile? {
    val uri = runCatching { URI(fileUri) }.getOrNull()?.takeIf { it.scheme == "file" } ?: return null
    return LocalFileSystem.getInstance().findFileByPath(File(uri).path)
  }
}
