// Stand-in for the host platform's LSP client: a language server as its users see it.
package com.intellij.platform.lsp.api

interface LspServer {
  val descriptor: LspServerDescriptor
  val state: LspServerState
}
