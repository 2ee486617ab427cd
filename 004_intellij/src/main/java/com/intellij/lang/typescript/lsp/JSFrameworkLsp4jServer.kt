package com.intellij.lang.typescript.lsp

import com.google.gson.JsonElement
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject
import org.eclipse.lsp4j.jsonrpc.services.JsonRequest
import org.eclipse.lsp4j.services.LanguageServer
import java.util.concurrent.CompletableFuture

/**
 * A language server that also answers TypeScript server commands sent as custom LSP requests.
 */
interface JSFrameworkLsp4jServer : LanguageServer {
  @JsonRequest("\$/handleCustomTsServerCommand")
  fun handleCustomTsServerCommand(request: LspCustomTypeScriptCommandRequest): CompletableFuture<JsonElement?>

  class LspCustomTypeScriptCommandRequest(val command: String, val args: JSLanguageServiceObject)
}
