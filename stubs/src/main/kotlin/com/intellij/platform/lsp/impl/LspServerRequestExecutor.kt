// Stand-in for the host platform's LSP client: the requests that the IDE sends to a language server about a file's text
// (the server is first told the file's text, once).
package com.intellij.platform.lsp.impl

import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.vfs.VirtualFile
import org.eclipse.lsp4j.CompletionContext
import org.eclipse.lsp4j.CompletionList
import org.eclipse.lsp4j.CompletionParams
import org.eclipse.lsp4j.CompletionTriggerKind
import org.eclipse.lsp4j.DefinitionParams
import org.eclipse.lsp4j.DidOpenTextDocumentParams
import org.eclipse.lsp4j.HoverParams
import org.eclipse.lsp4j.LocationLink
import org.eclipse.lsp4j.MarkupContent
import org.eclipse.lsp4j.MarkupKind
import org.eclipse.lsp4j.Position
import org.eclipse.lsp4j.TextDocumentIdentifier
import org.eclipse.lsp4j.TextDocumentItem
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/** What a server answered to a hover request. */
class LspHoverInfo(val markupContent: MarkupContent)

class LspServerRequestExecutor internal constructor(private val lspServer: LspServerImpl) {
  private val openedUris = ConcurrentHashMap.newKeySet<String>()

  private class Request(val document: TextDocumentIdentifier, val position: Position)

  private fun request(file: VirtualFile, offset: Int): Request? {
    val server = lspServer.languageServer ?: return null
    val document: Document = FileDocumentManager.getInstance().getDocument(file) ?: return null
    val uri = lspServer.descriptor.getFileUri(file)
    // Unlike the platform, the file's text reaches the server only once, as version 0, and later
    // edits are never sent.
    if (openedUris.add(uri)) {
      val languageId = when (file.extension) { "ts", "mts", "cts" -> "typescript"; "tsx" -> "typescriptreact"; "jsx" -> "javascriptreact"; else -> "javascript" }
      server.textDocumentService.didOpen(DidOpenTextDocumentParams(TextDocumentItem(uri, languageId, 0, document.text)))
    }
    val line = document.getLineNumber(offset)
    return Request(TextDocumentIdentifier(uri), Position(line, offset - document.getLineStartOffset(line)))
  }

  fun getCompletionListAsync(file: VirtualFile, offset: Int, autoPopup: Boolean): CompletableFuture<CompletionList?> {
    val request = request(file, offset) ?: return CompletableFuture.completedFuture(null)
    val kind = if (autoPopup) CompletionTriggerKind.TriggerForIncompleteCompletions else CompletionTriggerKind.Invoked
    return lspServer.languageServer!!.textDocumentService
      .completion(CompletionParams(request.document, request.position, CompletionContext(kind)))
      .thenApply { if (it.isLeft) CompletionList(false, it.left) else it.right }
  }

  /** The definitions of the element at [offset]; none when the server doesn't answer within a few seconds. */
  fun getElementDefinitions(file: VirtualFile, offset: Int): List<LocationLink> {
    val request = request(file, offset) ?: return emptyList()
    val answer = runCatching {
      lspServer.languageServer!!.textDocumentService.definition(DefinitionParams(request.document, request.position)).get(5, TimeUnit.SECONDS)
    }.getOrNull() ?: return emptyList()
    return if (answer.isRight) answer.right else answer.left.map { LocationLink(it.uri, it.range, it.range) }
  }

  /** The hover text at [offset] as markup; null when there is none or the server doesn't answer within [timeoutMs]. */
  fun getHoverInformation(file: VirtualFile, offset: Int, timeoutMs: Int): LspHoverInfo? {
    val request = request(file, offset) ?: return null
    val hover = runCatching {
      lspServer.languageServer!!.textDocumentService.hover(HoverParams(request.document, request.position)).get(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
    }.getOrNull() ?: return null
    val contents = hover.contents ?: return null
    if (contents.isRight) return LspHoverInfo(contents.right)
    val text = contents.left.joinToString("\n\n") { if (it.isLeft) it.left else "```${it.right.language}\n${it.right.value}\n```" }
    return LspHoverInfo(MarkupContent(MarkupKind.MARKDOWN, text))
  }
}
