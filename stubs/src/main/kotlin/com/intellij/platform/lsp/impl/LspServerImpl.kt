// Stand-in for the host platform's LSP client: one language server process, spoken to over lsp4j.
package com.intellij.platform.lsp.impl

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lsp.api.LspServer
import com.intellij.platform.lsp.api.LspServerDescriptor
import com.intellij.platform.lsp.api.LspServerState
import com.intellij.platform.lsp.api.LspServerSupportProvider
import com.intellij.platform.lsp.impl.highlighting.DiagnosticAndQuickFixes
import kotlinx.coroutines.future.await
import org.eclipse.lsp4j.Diagnostic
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
import java.util.concurrent.ConcurrentHashMap

class LspServerImpl(
  val providerClass: Class<out LspServerSupportProvider>,
  override val descriptor: LspServerDescriptor,
) : LspServer {
  @Volatile
  override var state: LspServerState = LspServerState.Initializing
    private set

  @Volatile
  var initializeResult: InitializeResult? = null
    private set

  @Volatile
  private var server: LanguageServer? = null

  @Volatile
  private var process: Process? = null

  /** The last diagnostics that the server published, by file URI. */
  private val diagnostics = ConcurrentHashMap<String, List<Diagnostic>>()

  val requestExecutor: LspServerRequestExecutor = LspServerRequestExecutor(this)

  internal val languageServer: LanguageServer? get() = server

  internal fun start() {
    val process = try {
      descriptor.createCommandLine().createProcess()
    }
    catch (e: Exception) {
      state = LspServerState.ShutdownUnexpectedly
      return
    }
    this.process = process
    val launcher = LSPLauncher.createClientLauncher(Client(diagnostics), process.inputStream, process.outputStream)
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

  /** Stops the server's process. */
  internal fun stop() {
    // Kills the process outright. It does not send the LSP shutdown request and exit notification
    // that the protocol expects first, as the platform does.
    state = LspServerState.ShutdownNormally
    process?.destroy()
  }

  /** The diagnostics that the server last published for [file], without quick fixes. */
  fun getDiagnosticsAndQuickFixes(file: VirtualFile): List<DiagnosticAndQuickFixes> =
    diagnostics[descriptor.getFileUri(file)].orEmpty().map { DiagnosticAndQuickFixes(it, emptyList()) }

  /**
   * Drops telemetry, shown messages and log messages, and answers every message request with null.
   * The platform shows server messages to the user instead.
   */
  private class Client(private val diagnostics: MutableMap<String, List<Diagnostic>>) : LanguageClient {
    override fun telemetryEvent(`object`: Any?) {}
    override fun publishDiagnostics(params: PublishDiagnosticsParams?) {
      if (params != null) diagnostics[params.uri] = params.diagnostics
    }
    override fun showMessage(messageParams: MessageParams?) {}
    override fun showMessageRequest(requestParams: ShowMessageRequestParams?): CompletableFuture<MessageActionItem> =
      CompletableFuture.completedFuture(null)
    override fun logMessage(message: MessageParams?) {}
  }
}
