// Stand-in for the host platform's LSP client: how to start one language server.
package com.intellij.platform.lsp.api

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.openapi.project.Project

abstract class LspServerDescriptor(val project: Project, val presentableName: String) {
  abstract fun createCommandLine(): GeneralCommandLine
}
