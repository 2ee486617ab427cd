// Stand-in for the host platform's LSP client: the states of a language server.
package com.intellij.platform.lsp.api

enum class LspServerState {
  Initializing,
  Running,
  ShutdownNormally,
  ShutdownUnexpectedly,
}
