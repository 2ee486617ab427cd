/*
 * Function object that serves as the body of the asynchronous service request: invoke hands the
 * stored service, file, document, offset and completion parameters to
 * TypeScriptServiceCompletionContributorGetServiceJobClosure1x1. It runs that call through
 * withScopedParentTraceSpan with the span captured on the calling thread, so the request's work is
 * traced beneath the completion that started it.
 */
package com.intellij.lang.typescript.compiler.languageService.ide

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.lang.javascript.service.withScopedParentTraceSpan
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.openapi.editor.Document
import com.intellij.openapi.vfs.VirtualFile
import io.opentelemetry.api.trace.Span
import kotlinx.coroutines.CoroutineScope

/**
 * Requests the service completions with [currentSpan] as the parent trace span.
 */
internal class TypeScriptServiceCompletionContributorGetServiceJobClosure(
  private val currentSpan: Span?,
  private val service: TypeScriptService,
  private val virtualFile: VirtualFile,
  private val document: Document,
  private val offset: Int,
  private val parameters: CompletionParameters,
) : suspend (CoroutineScope) -> List<TypeScriptService.CompletionEntry> {
  override suspend fun invoke(scope: CoroutineScope): List<TypeScriptService.CompletionEntry> {
    return withScopedParentTraceSpan(
      currentSpan!!,
      TypeScriptServiceCompletionContributorGetServiceJobClosure1x1(
        service,
        virtualFile,
        document,
        offset,
        parameters,
      ),
    )
  }
}
