/*
 * A suspend function object that turns every diagnostic from a TypeScript diagnostics response
 * into an annotation result for one named file, keeping their order.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptDiagnosticsResponse
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope

internal class TypeScriptServerServiceImplCompanionParseDiagnosticsForFileClosure(
  private val diagnostics: Array<TypeScriptDiagnosticsResponse.DiagnosticsResponseDiagnostics>,
  private val project: Project,
  private val fileName: String,
  private val languageServiceInfo: LanguageServiceInfo
) : suspend (CoroutineScope) -> List<TypeScriptLanguageServiceAnnotationResult> {
  override suspend fun invoke(scope: CoroutineScope): List<TypeScriptLanguageServiceAnnotationResult> {
    // The coroutine scope is ignored; each diagnostic maps one to one to an annotation built with
    // the same project, file name and service info, so an empty array gives an empty list.
    return diagnostics.map { diagnostic ->
      TypeScriptLanguageServiceAnnotationResult.buildAnnotation(project, fileName, diagnostic, languageServiceInfo)
    }
  }
}
