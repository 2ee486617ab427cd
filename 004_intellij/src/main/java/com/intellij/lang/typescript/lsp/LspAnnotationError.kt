/*
 * Adapts a language-server diagnostic into a JavaScript annotation error that the editor can show.
 * The companion's create is the only way to build one: it trims the message, works out which
 * TypeScript service is in use and renders an HTML tooltip from the parsed message, with a prefix
 * naming tsgo or the diagnostic's source. The range getters pass the diagnostic's start and end
 * positions through unchanged. Category and highlight type are recomputed on each call from the
 * severity, the filter and the numeric code.
 */
package com.intellij.lang.typescript.lsp

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.lang.javascript.integration.JSAnnotationRangeError
import com.intellij.lang.typescript.compiler.languageService.DiagnosticMessageWithConcatenatedItemsParser
import com.intellij.lang.typescript.compiler.languageService.LanguageServiceInfo
import com.intellij.lang.typescript.compiler.languageService.LanguageServiceKind
import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceAnnotationResult
import com.intellij.lang.typescript.library.TypeScriptServiceDirectoryWatcher
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.util.text.StringUtil
import com.intellij.platform.lsp.impl.highlighting.DiagnosticAndQuickFixes
import org.eclipse.lsp4j.Diagnostic
import org.eclipse.lsp4j.DiagnosticSeverity

class LspAnnotationError private constructor(
  private val diagnostic: Diagnostic,
  val quickFixes: List<IntentionAction>,
  @NlsSafe private val absoluteFilePath: String?,
  @NlsSafe private val source: String?,
  private val filter: LspAnnotationErrorFilter,
  @NlsSafe private val tooltip: String?,
  @NlsSafe private val simpleError: String,
) : JSAnnotationRangeError {

  /**
   * The source is put before the message, so source "ts" and message "x" give "ts: x"; with a null
   * source the plain message is returned.
   */
  override fun getDescription(): String = source?.let { "$it: $simpleError" } ?: simpleError

  override fun getAbsoluteFilePath(): String? = absoluteFilePath

  override fun getTooltipText(): String? = tooltip

  override fun getHighlightType(): ProblemHighlightType? {
    // The LSP code is an Either of string or integer; a string or absent code gives -1, the same
    // fallback that create uses.
    val code = diagnostic.code?.right ?: -1
    return TypeScriptLanguageServiceAnnotationResult.getHighlightingTypeByCode(description, code, category)
  }

  override fun getCategory(): String {
    // The filter is checked before the severity, so a hint with suggestions turned off is reported
    // as "info" rather than "suggestion".
    if (!filter.isProblemEnabled(diagnostic)) return "info"

    // Information severity and a missing severity both fall through to "info".
    return when (diagnostic.severity) {
      DiagnosticSeverity.Error -> "error"
      DiagnosticSeverity.Warning -> "warning"
      DiagnosticSeverity.Hint -> "suggestion"
      else -> "info"
    }
  }

  /**
   * LSP positions are zero-based lines and character offsets, returned without conversion.
   */
  override fun getLine(): Int = diagnostic.range.start.line

  override fun getColumn(): Int = diagnostic.range.start.character

  override fun getEndLine(): Int = diagnostic.range.end.line

  override fun getEndColumn(): Int = diagnostic.range.end.character

  companion object {
    /**
     * The tooltip is built once here, so later getter calls never parse the message again.
     */
    suspend fun create(
      project: Project,
      diagnosticAndQuickFixes: DiagnosticAndQuickFixes,
      @NlsSafe path: String?,
      @NlsSafe source: String?,
      filter: LspAnnotationErrorFilter,
    ): LspAnnotationError {
      val diagnostic = diagnosticAndQuickFixes.diagnostic
      // A null message becomes "error"; trimming here means the description and the parser see the
      // same text.
      val simpleError = StringUtil.notNullize(diagnostic.message, "error").trim()
      val languageServiceInfo = getLanguageServiceInfo(project)
      val code = diagnostic.code?.right ?: -1

      val parsedItems = DiagnosticMessageWithConcatenatedItemsParser.parse(simpleError, code, project, languageServiceInfo)
      // The prefix depends on the resolved service kind, so the service info must be obtained
      // first.
      val prefix = getPrefix(source, languageServiceInfo.serviceKind, code)
      val tooltip = DiagnosticMessageWithConcatenatedItemsParser.messageItemsToHtml(parsedItems, prefix, project)
      return LspAnnotationError(
        diagnostic,
        diagnosticAndQuickFixes.quickFixes,
        path,
        source,
        filter,
        tooltip,
        simpleError
      )
    }

  }
}

private fun getLanguageServiceInfo(project: Project): LanguageServiceInfo {
  val service = TypeScriptServiceDirectoryWatcher.getService(project)
  val servicePath = service.calcServiceDirectoryAndRefresh()
  // A null result means the service directory holds no tsgo package, which selects the generic
  // branch below.
  val tsGoInfo = getTypeScriptGoPackageInfo(servicePath)

  return if (tsGoInfo != null) {
    LanguageServiceInfo(
      servicePath, tsGoInfo.version?.parsedVersion, null,
      when (tsGoInfo.kind) {
        TypeScriptGoPackageKind.LocallyClonedAndBuilt -> LanguageServiceKind.TsGoLocal
        TypeScriptGoPackageKind.NativePreviewPackage -> LanguageServiceKind.TsGoNativePreview
        TypeScriptGoPackageKind.JetBrainsFork -> LanguageServiceKind.TsGoJetBrainsFork
      }
    )
  } else {
    // Without tsgo, the default service path is used with a fixed version string and the OtherLsp
    // kind.
    LanguageServiceInfo(
      service.defaultServicePath, "5.9.3", null, LanguageServiceKind.OtherLsp
    )
  }
}

private fun getPrefix(source: String?, languageServiceKind: LanguageServiceKind, code: Int): String {
  // For a tsgo kind with code 2322 the prefix is "(tsgo) TS2322: "; a code of -1 skips this branch
  // and uses the source, or "" when that is null too.
  return if (code > 0 && (languageServiceKind == LanguageServiceKind.TsGoLocal
                          || languageServiceKind == LanguageServiceKind.TsGoNativePreview
                          || languageServiceKind == LanguageServiceKind.TsGoJetBrainsFork)) {
    "(tsgo) TS$code: "
  }
  else if (source != null) {
    source + ": "
  }
  else {
    ""
  }
}
