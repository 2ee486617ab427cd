package com.intellij.lang.javascript.service.highlighting

import com.intellij.codeHighlighting.TextEditorHighlightingPass
import com.intellij.codeInsight.daemon.impl.HighlightInfo
import com.intellij.codeInsight.daemon.impl.HighlightInfoType
import com.intellij.lang.annotation.HighlightSeverity
import com.intellij.lang.javascript.integration.JSAnnotationError
import com.intellij.lang.javascript.integration.JSAnnotationRangeError
import com.intellij.lang.javascript.service.JSLanguageService
import com.intellij.lang.javascript.service.highlighting.JSLanguageServiceQuickFixProvider.JSLanguageServiceQuickFix
import com.intellij.openapi.util.TextRange
import com.intellij.problems.WolfTheProblemSolver
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile

/**
 * Turns a language service's errors of a file into editor highlights, with the service's own fixes
 * and those the registered quick-fix providers give, and tells the problem solver about them.
 */
object JSLanguageServiceAnnotationProvider {
  /**
   * The quick fixes that the registered providers give for each error at its range; errors outside
   * the file's text give none.
   */
  fun runIdeInspections(file: PsiFile,
                        errors: List<JSAnnotationError>,
                        service: JSLanguageService,
                        pass: TextEditorHighlightingPass?): List<JSLanguageServiceQuickFix> =
    errors.flatMap { error ->
      val range = getRange(file, error) ?: return@flatMap emptyList()
      // Errors with no range in the current document never reach the providers.
      JSLanguageServiceQuickFixProvider.getQuickFixes(service, error, file, range)
    }

  /**
   * One highlight for each error at its range (hidden errors give none), its severity from the error's
   * category and its tooltip the error's own where it has one, with the service's fixes for it and the
   * quick fixes whose range lies within the error's.
   */
  fun convertToHighlightingInfos(file: PsiFile,
                                 errors: List<JSAnnotationError>,
                                 quickFixes: List<JSLanguageServiceQuickFix>,
                                 service: JSLanguageService): List<HighlightInfo> =
    errors.mapNotNull { error ->
      if (error.category == JSAnnotationError.HIDE_CATEGORY) return@mapNotNull null
      // An error whose line lies outside the document gives no highlight, rather than one at the
      // wrong place.
      val range = getRange(file, error) ?: return@mapNotNull null
      // Created as INFORMATION, but the severity set next decides how it is shown.
      val builder = HighlightInfo.newHighlightInfo(HighlightInfoType.INFORMATION)
        .severity(error.severity)
        .range(range.startOffset, range.endOffset)
        .descriptionAndTooltip(error.description)
      // This replaces the tooltip just set from the description, so the error's own tooltip wins
      // where it has one.
      error.tooltipText?.let { builder.escapedToolTip(it) }
      // findElementAt may give null, for example at the end of the file. Null fixes from the
      // service are skipped.
      for (fix in service.getServiceFixes(file, file.findElementAt(range.startOffset), error)) {
        if (fix != null) builder.registerFix(fix, null, null, range, null)
      }
      for (fix in quickFixes) {
        // A quick fix is attached to every error whose range contains its own, so one fix can show
        // on several overlapping errors.
        if (range.contains(fix.range)) builder.registerFix(fix.quickFix, null, fix.displayName, fix.range, fix.key)
      }
      builder.createUnconditionally()
    }

  /**
   * Reports the file as a problem file of [serviceName] while one of [infos] is an error, else clears
   * that report.
   */
  fun updateWolfTheProblemSolver(file: PsiFile, serviceName: String, infos: List<HighlightInfo>) {
    val virtualFile = file.virtualFile ?: return
    val solver = WolfTheProblemSolver.getInstance(file.project)
    // Only ERROR or higher marks the file; warnings clear an earlier report.
    if (infos.any { it.severity >= HighlightSeverity.ERROR }) {
      solver.reportProblemsFromExternalSource(virtualFile, serviceName)
    }
    else {
      solver.clearProblemsFromExternalSource(virtualFile, serviceName)
    }
  }

  /**
   * The error's range in the file's document: from its 0-based line and column to its end, or to
   * the end of its line where it has no end; null where it lies outside the text.
   */
  private fun getRange(file: PsiFile, error: JSAnnotationError): TextRange? {
    // A file with no document gives no range at all.
    val document = PsiDocumentManager.getInstance(file.project).getDocument(file) ?: return null
    fun offset(line: Int, column: Int): Int? {
      if (line < 0 || line >= document.lineCount) return null
      // A negative column counts as 0, and a column past the line's end stops at it. For example,
      // column 50 on a 10-character line starting at offset 100 gives 110.
      return (document.getLineStartOffset(line) + maxOf(column, 0)).coerceAtMost(document.getLineEndOffset(line))
    }
    val start = offset(error.line, error.column) ?: return null
    // An end outside the document also falls back to the end of the start line.
    val end = (error as? JSAnnotationRangeError)?.let { offset(it.endLine, it.endColumn) } ?: document.getLineEndOffset(error.line)
    // An end before the start gives an empty range at the start, never a reversed one.
    return TextRange(start, maxOf(start, end))
  }
}
