/*
 * Fetches completion entries from a TypeScript service process for one offset in a document, as a
 * suspending function that takes a tracing span. It builds an update context under a read action,
 * then, inside allowOutdatedTextDocument, pushes the update and builds the completion request. It
 * executes the request on the process, decodes the JSON answer with the service's Gson and wraps
 * each body entry together with the file, document and offset.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.lang.javascript.service.allowOutdatedTextDocument
import com.intellij.lang.typescript.compiler.languageService.TypeScriptServerServiceCompletionEntry
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCompletionsCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCompletionsRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptCompletionResponse
import com.intellij.openapi.application.readAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.vfs.VirtualFile
import io.opentelemetry.api.trace.Span

internal class TypeScriptCompilerServiceGetCompletionItemsSuspendingClosure2(
  private val service: TypeScriptCompilerService,
  private val virtualFile: VirtualFile,
  private val document: Document,
  private val offset: Int,
) : suspend (Span) -> List<TypeScriptService.CompletionEntry>? {
  override suspend fun invoke(span: Span): List<TypeScriptService.CompletionEntry>? {
    // Without a process the result is null, which differs from the empty list returned when a
    // response has no body.
    val process = service.getProcess() ?: return null

    // The context is built in its own read action, so the suspending update below runs outside the
    // read lock.
    val context = readAction { service.createUpdateContext(virtualFile) }
    val completionCommand = allowOutdatedTextDocument {
      service.updateSuspending(context)
      // Request arguments are filled in a read action only after the update, so the position is
      // read from the document as it stands then.
      readAction {
        val args = TypeScriptCompletionsRequestArgs()
        service.fillFilePosition(args, virtualFile, document, offset)
        TypeScriptCompletionsCommand(args)
      }
    }

    val result = process.execute(completionCommand) ?: return null
    val answer = result.answer ?: return null

    val response = service.getGson().fromJson(answer.getElement(), TypeScriptCompletionResponse::class.java)

    return response.body?.map {
      TypeScriptServerServiceCompletionEntry(service, virtualFile, document, offset, it)
    } ?: emptyList()
  }
}
