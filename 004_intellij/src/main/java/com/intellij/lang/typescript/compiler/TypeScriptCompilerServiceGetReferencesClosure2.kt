/*
 * Asks the TypeScript language service for references to a PSI element, as a suspend function that
 * takes a tracing span. It checks the element and the project setting, turns the element's start
 * offset into a file position, and adds the config file path when a type-evaluation config exists.
 * It then sends a references command and parses the "body" of the JSON answer; each failed early
 * check returns null.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider
import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.javascript.service.adjustIntoIdentifier
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.ReferencesCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptFileLocationRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptReferencesResponse
import com.intellij.lang.javascript.service.protocol.LocalFilePath
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import io.opentelemetry.api.trace.Span

internal class TypeScriptCompilerServiceGetReferencesClosure2(
  private val usageElement: PsiElement,
  private val service: TypeScriptCompilerService,
  private val originalFile: VirtualFile,
) : suspend (Span) -> TypeScriptReferencesResponse? {

  override suspend fun invoke(span: Span): TypeScriptReferencesResponse? {
    // A PSI element that was invalidated before this runs cannot be located, so no request is
    // made.
    if (!usageElement.isValid) {
      return null
    }
    val project = usageElement.project
    val serviceSettings = TypeScriptCompilerSettings.getSettings(project)
    if (!serviceSettings.useService) return null
    val element = adjustIntoIdentifier(usageElement)
    val textRange = element.textRange ?: return null
    val offset = textRange.startOffset

    val fileInSourceFilter = TypeScriptFileLocationRequestArgs()
    val psiDocumentManager = PsiDocumentManager.getInstance(project)
    val document = psiDocumentManager.getDocument(element.containingFile) ?: return null
    // An offset at or past the document length, such as 10 in a 10-character document, has no
    // position to send.
    if (offset >= document.textLength) return null
    service.fillFilePosition(fileInSourceFilter, originalFile, document, offset)
    val config = JSTypeEvaluationLocationProvider.getTypeEvaluationConfig()
    // The config file path is awaited with only a short timeout; with no config or no config file,
    // projectFile stays null.
    val projectFile =
      config?.configFile?.let {
        JSLanguageServiceUtil.awaitFuture(
          service.typeEvaluationSupport.getFilePath(it), JSLanguageServiceUtil.getShortTimeout()
        )
      }
    fileInSourceFilter.projectFileName = LocalFilePath.create(projectFile)

    val referencesResponse = service.sendCommand(ReferencesCommand(fileInSourceFilter))
    val response = referencesResponse?.answer ?: return null
    val responseBody = response.getElement() ?: return null
    // Only in unit-test mode is a "no project" failure logged as an error before parsing.
    if (ApplicationManager.getApplication().isUnitTestMode) {
      assertIsNotNoProjectError(responseBody)
    }
    // A JSON answer without a "body" field yields null instead of an empty response.
    return responseBody["body"]?.let { JSLanguageServiceUtil.getGson(service).fromJson(it, TypeScriptReferencesResponse::class.java) }
  }
}
