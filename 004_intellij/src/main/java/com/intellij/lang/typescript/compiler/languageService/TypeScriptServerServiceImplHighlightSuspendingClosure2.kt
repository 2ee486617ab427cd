/*
 * Computes TypeScript error annotations for one PSI file as a suspending function that takes a
 * trace span. It returns null when the file has no virtual file or normalized path, or when
 * changed config files were just saved. Otherwise it builds an update context and looks up the
 * preferred tsconfig in a traced "getConfig" step. It then sends file updates to the server,
 * collects annotations, and post-processes them with the same file, path and config.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.lang.javascript.integration.JSAnnotationError
import com.intellij.lang.javascript.service.JSFileHighlightingInfo
import com.intellij.lang.javascript.service.normalizedNameAndPath
import com.intellij.lang.javascript.service.withServiceTraceSpan
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil
import com.intellij.psi.PsiFile
import io.opentelemetry.api.trace.Span

@Suppress("DEPRECATION")
internal class TypeScriptServerServiceImplHighlightSuspendingClosure2(
  private val psiFile: PsiFile,
  private val server: TypeScriptServerServiceImpl,
) : suspend (Span) -> List<JSAnnotationError>? {
  override suspend fun invoke(traceSpan: Span): List<JSAnnotationError>? {
    val vFile = psiFile.virtualFile ?: return null
    val path = vFile.normalizedNameAndPath() ?: return null
    // A true result from saving changed configs ends this pass with null, so no annotations are
    // reported for it.
    if (TypeScriptLanguageServiceUtil.saveChangedConfigs(psiFile)) return null

    val updateContext = server.createUpdateContext(psiFile.virtualFile)
    val info = server.withServiceTraceSpan("getConfig") { TypeScriptConfigUtil.getPreferableConfig(psiFile, false) }
    val updateHighlightingInfo = JSFileHighlightingInfo(psiFile.virtualFile, updateContext)
    // A null result from the update also ends with null, and post-processing is skipped.
    val list = server.updateFilesAndGetAnnotations(psiFile, vFile, path, updateHighlightingInfo, info) ?: return null
    return server.postProcessErrors(psiFile, vFile, path, list, info)
  }
}
