/*
 * Fetches the details of one completion entry from the TypeScript language service, as a suspend
 * function that takes a tracing span. The file position is filled inside a read action. The
 * request runs on the service's request queue while it holds a permit from the completion-resolve
 * semaphore, which limits how many resolves run at once.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.lang.typescript.compiler.languageService.protocol.commands.CompletionDetailsRequest
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.CompletionEntryIdentifier
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptCompletionResponse
import com.intellij.openapi.application.readAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.vfs.VirtualFile
import io.opentelemetry.api.trace.Span
import kotlinx.coroutines.sync.withPermit

internal class TypeScriptCompilerServiceResolveCompletionItemClosure2(
  private val completionEntryIdentifier: CompletionEntryIdentifier,
  private val service: TypeScriptCompilerService,
  private val virtualFile: VirtualFile,
  private val document: Document,
  private val offset: Int,
) : suspend (Span) -> TypeScriptCompletionResponse.CompletionEntryDetails? {

  override suspend fun invoke(span: Span): TypeScriptCompletionResponse.CompletionEntryDetails? {
    val request = CompletionDetailsRequest(listOf(completionEntryIdentifier))
    readAction {
      service.fillFilePosition(request.arguments, virtualFile, document, offset)
    }
    val tsLs = service.completionItemResolveSemaphore.withPermit {
      service.executeCommandOnRequestQueue(request)
    } ?: return null

    val completionEntryDetails = service.getGson().fromJson(tsLs, TypeScriptCompletionResponse::class.java)
      .body?.firstOrNull()
    // Only the first body entry is used, and only when its name matches the requested entry; a
    // mismatch or an empty body gives null.
    return if (completionEntryIdentifier.name == completionEntryDetails?.name) {
      completionEntryDetails
    }
    else null
  }
}
