// Stand-in for the host platform's LSP client: one language server process, spoken to over lsp4j.
package com.intellij.platform.lsp.impl

import com.intellij.platform.lsp.api.LspServerDescriptor
import com.intellij.platform.lsp.api.LspServerState
import com.intellij.platform.lsp.api.LspServerSupportProvider
import kotlinx.coroutines.future.await
import org.eclipse.lsp4j.InitializeParams
import org.eclipse.lsp4j.InitializeResult
import org.eclipse.lsp4j.InitializedParams
import org.eclipse.lsp4j.MessageActionItem
import org.eclipse.lsp4j.MessageParams
import org.eclipse.lsp4j.PublishDiagnosticsParams
import org.eclipse.lsp4j.ShowMessageRequestParams
import org.eclipse.lsp4j.launch.LSPLauncher
import org.eclipse.lsp4j.services.LanguageClient
import org.eclipse.lsp4j.services.LanguageServer
import java.io.File
import java.util.concurrent.CompletableFuture

class LspServerImpl(
  val providerClass: Class<out LspServerSupportProvider>,
  val descriptor: LspServerDescriptor,
) {
  @Volatile
  var state: LspServerState = LspServerState.Initializing
    private set

  @Volatile
  var initializeResult: InitializeResult? = null
    private set

  @Volatile
  private var server: LanguageServer? = null

  internal fun start() {
    val process = try {
      descriptor.createCommandLine().createProcess()
    }
    catch (e: Exception) {
      state = LspServerState.ShutdownUnexpectedly
      return
    }
    val launcher = LSPLauncher.createClientLauncher(Client, process.inputStream, process.outputStream)
    launcher.startListening()
    val remote = launcher.remoteProxy
    server = remote
    val params = InitializeParams().apply {
      processId = ProcessHandle.current().pid().toInt()
      rootUri = descriptor.project.basePath?.let { File(it).toURI().toString() }
    }
    remote.initialize(params).whenComplete { result, error ->
      if (error != null) {
        state = LspServerState.ShutdownUnexpectedly
      }
      else {
        initializeResult = result
        remote.initialized(InitializedParams())
        state = LspServerState.Running
      }
    }
    process.onExit().thenRun {
      if (state != LspServerState.ShutdownNormally) state = LspServerState.ShutdownUnexpectedly
    }
  }

  suspend fun <T> sendRequest(request: (LanguageServer) -> CompletableFuture<T>): T? {
    val remote = server ?: return null
    return request(remote).await()
  }

  private object Client : LanguageClient {
    override fun telemetryEvent(`object`: Any?) {}
    override fun publishDiagnostics(diagnostics: PublishDiagnosticsParams?) {}
    override fun showMessage(messageParams: MessageParams?) {}
    override fun showMessageRequest(requestParams: ShowMessageRequestParams?): CompletableFuture<MessageActionItem> =
      CompletableFuture.completedFuture(null)
    override fun logMessage(message: MessageParams?) {}
  }
}
