/*
 * Requests inlay hints for a text range of a PSI file from the TypeScript service and wraps the
 * decoded items with the reply's success flag and message. It must run under read access, and it
 * returns null at once when no inlay hint preference is enabled. Before the request it commits
 * documents for the file and lets the service reconfigure for the current preferences. The command
 * runs on the service's request queue, and decoding runs inside a "deserialization" trace span.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.javascript.service.withServiceTraceSpan
import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceUtil
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptInlayHintsCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptInlayHintsRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.InlayHintItem
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptInlayHintsResult
import com.intellij.lang.typescript.editing.getInlayHintsPreferences
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import com.intellij.util.concurrency.ThreadingAssertions
import io.opentelemetry.api.trace.Span

internal class TypeScriptCompilerServiceGetInlayHintsClosure2(
  private val service: TypeScriptCompilerService,
  private val file: PsiFile,
  private val textRange: TextRange,
) : suspend (Span) -> TypeScriptInlayHintsResult? {
  override suspend fun invoke(span: Span): TypeScriptInlayHintsResult? {
    ThreadingAssertions.assertReadAccess()
    val hintsPreferences = getInlayHintsPreferences()
    if (!hintsPreferences.anyEnabled) {
      return null
    }
    service.commitDocuments(file.containingFile.virtualFile, null)

    service.maybeReconfigure(hintsPreferences)

    val requestArgs = TypeScriptInlayHintsRequestArgs()
    // Without a document for the containing file, no request is sent and the result is null.
    val document = PsiDocumentManager.getInstance(service.project).getDocument(file.containingFile) ?: return null
    TypeScriptLanguageServiceUtil.fillFileStartLength(service.project, requestArgs, file.virtualFile, document, textRange)
    val result = service.executeCommandOnRequestQueue(TypeScriptInlayHintsCommand(requestArgs)) ?: return null
    val gson = JSLanguageServiceUtil.getGson(service)
    return service.withServiceTraceSpan("deserialization") {
      // A reply counts if it has a body or a success flag, and with neither the result is null.
      // For example, no body with isSuccess false gives an empty hint array with success false,
      // since Gson returns null for a null input.
      if (result.body != null || result.isSuccess != null) {
        val inlayHintItems = gson.fromJson(result.body, Array<InlayHintItem>::class.java) ?: emptyArray()
        // A missing success flag is treated as false.
        TypeScriptInlayHintsResult(inlayHintItems, result.isSuccess ?: false, result.message)
      } else {
        null
      }
    }
  }
}
