/*
 * Turns a TypeScript language service diagnostic into an editor annotation. buildAnnotation
 * normalizes the category, prefixes the message with the source name or a TS code, and builds an
 * HTML tooltip from the parsed message plus any related-information entries with file links. The
 * resulting object keeps the numeric code, recovering it from a "TSnnnn:" text prefix when given
 * -1, and maps code and category to an unknown-symbol or unused-symbol highlight type. equals and
 * hashCode extend the base comparison with the code and source.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.lang.javascript.flow.LogicalNavigationLinkHandler
import com.intellij.lang.javascript.service.JSLanguageServiceAnnotationResult
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptDiagnosticsResponse.DiagnosticRelatedInformation
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptDiagnosticsResponse.DiagnosticsResponseDiagnostics
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptResponseCommon.FileSpan
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.HtmlBuilder
import com.intellij.openapi.util.text.StringUtil

import it.unimi.dsi.fastutil.ints.IntOpenHashSet
import it.unimi.dsi.fastutil.ints.IntSet

import java.io.File

/**
 * Annotation carrying a TypeScript diagnostic code and its source on top of the base text,
 * tooltip, category and range.
 */
class TypeScriptLanguageServiceAnnotationResult(errorText: String,
                                                fileAbsolutePath: String?,
                                                category: String?,
                                                source: String?,
                                                tooltipText: String?,
                                                errorCode: Int,
                                                line: Int, column: Int,
                                                lineEnd: Int, columnEnd: Int) : JSLanguageServiceAnnotationResult(errorText, tooltipText, fileAbsolutePath, category, line, column, lineEnd, columnEnd) {
  val errorCode: Int
  val source: String?

  constructor(infoText: String, fileAbsolutePath: String?) : this(infoText, fileAbsolutePath, "info", null, null, -1, 0, 0, 0, 0)

  init {
    // -1 means no code was supplied, so it is parsed from the text: "TS2304: Cannot find name 'x'"
    // yields 2304. The secondary constructor always passes -1, so info messages get their code
    // this way.
    this.errorCode = if (errorCode == -1) getErrorCodeImpl(errorText) else errorCode
    this.source = source
  }

  override fun getHighlightType(): ProblemHighlightType? {
    // Uses the base description, the stored code and the category, so the highlight type follows
    // the same code kept for equality.
    return getHighlightingTypeByCode(description, errorCode, category)
  }

  override fun equals(o: Any?): Boolean {
    if (this === o) return true
    if (o == null || javaClass != o.javaClass) return false
    // The base fields are compared first; only then are the two fields added here checked.
    if (!super.equals(o)) return false

    val that = o as TypeScriptLanguageServiceAnnotationResult

    return errorCode == that.errorCode && source == that.source
  }

  override fun hashCode(): Int {
    var result = super.hashCode()
    // Mixes in exactly the fields equals adds, keeping equal objects' hashes equal.
    result = 31 * result + errorCode
    result = 31 * result + (source?.hashCode() ?: 0)
    return result
  }

  /**
   * Code sets looked up by getHighlightingTypeByCode; a code not in either set gets no special
   * highlight.
   */
  private object Codes {
    // TypeScript diagnostic codes reported for unresolved symbols
    val UNKNOWN_SYMBOL: IntSet = IntOpenHashSet.of(2304, 2305, 2339, 2551, 2552, 2580, 2582, 2583, 2584, 2663, 2693, 2694, 2749, 4025, 4081, 18004)

    // TypeScript diagnostic codes reported for declared but unused symbols
    val UNUSED_SYMBOL: IntSet = IntOpenHashSet.of(6133, 6138, 6196)
  }

  companion object {
    suspend fun buildAnnotation(
      project: Project,
      fileName: String?,
      diagnostic: DiagnosticsResponseDiagnostics,
      languageServiceInfo: LanguageServiceInfo?
    ): TypeScriptLanguageServiceAnnotationResult {
      var category = diagnostic.category
      // Both null and empty categories fall back to "error".
      if (StringUtil.isEmpty(category)) {
        category = "error"
      }

      // Runs after the default above, so a missing category can never be downgraded. Suggestions
      // become "info" only when the project setting hides suggestions.
      if (!TypeScriptCompilerSettings.getSettings(project).showSuggestions && "suggestion" == category) {
        category = "info"
      }

      val start = diagnostic.start
      val end = diagnostic.end
      // A null text becomes "error"; trimming drops spaces and every character below space at both
      // ends.
      val simpleErrorText = (diagnostic.text ?: "error").trim { it <= ' ' }
      val messageItems = DiagnosticMessageWithConcatenatedItemsParser.parse(simpleErrorText, diagnostic.code, project, languageServiceInfo)
      val relatedErrors = parseRelatedErrors(diagnostic.relatedInformation, project, languageServiceInfo)
      // The same prefix goes into the plain text and into the HTML tooltip.
      val prefix = getSourceOrTsCodePrefix(diagnostic)
      return TypeScriptLanguageServiceAnnotationResult(
        prefix + simpleErrorText,
        fileName,
        category,
        diagnostic.source,
        DiagnosticMessageWithConcatenatedItemsParser.messageItemsToHtml(messageItems, prefix, project) + relatedErrors,
        diagnostic.code,
        start?.line ?: 0,
        start?.offset ?: 0,
        end?.line ?: 0,
        end?.offset ?: 0
      )
    }

    private fun getSourceOrTsCodePrefix(diagnostic: DiagnosticsResponseDiagnostics): String {
      // A non-blank source wins, for example "eslint: ". Otherwise code 2304 gives "TS2304: ",
      // unless the text already starts with "TS" or the code is not positive; then the prefix is
      // empty.
      if (!diagnostic.source.isNullOrBlank()) {
        return diagnostic.source + ": "
      } else if (diagnostic.text?.startsWith("TS") != true && diagnostic.code > 0) {
        return "TS" + diagnostic.code + ": "
      }
      return ""
    }

    private suspend fun parseRelatedErrors(relatedInformation: Array<DiagnosticRelatedInformation>?,
                                           project: Project,
                                           languageServiceInfo: LanguageServiceInfo?): String {
      // No related information yields an empty string, so nothing is appended to the tooltip.
      if (relatedInformation == null || relatedInformation.isEmpty()) return ""
      val result = StringBuilder()

      for (information in relatedInformation) {
        val message = information.message
        // Entries with an empty message are skipped entirely, including their file link.
        if (!StringUtil.isEmpty(message)) {
          // Each entry gets its own block with a 4px top margin, holding an optional link and then
          // the rendered message.
          result.append("<div style=\"margin-top: ").append(4).append("px\">")
          val fileSpan = information.span
          if (fileSpan != null && fileSpan.file != null) {
            result.append(buildLink(fileSpan))
          }
          val fragments = DiagnosticMessageParser.parse(message!!, information.code, project, languageServiceInfo)
          result.append(DiagnosticMessageParser.fragmentsToHtml(fragments, project)).append("</div>")
        }
      }

      return result.toString()
    }

    private fun buildLink(span: FileSpan): String {
      val file = span.file
      val path = file.path
      if (!StringUtil.isEmpty(path) && span.start != null) {
        val fileName = File(path).name
        val uri = LogicalNavigationLinkHandler.buildUri(path, span.start.line, span.start.offset)
        val text = fileName + "(" + span.start.line + ", " + span.start.offset + ")"
        return HtmlBuilder().appendLink(uri, text).append(": ").toString()
      }
      return ""
    }

    private fun getErrorCodeImpl(myErrorText: String): Int {
      val prefix = "TS"
      if (myErrorText.startsWith(prefix)) {
        // Uses the first colon anywhere in the text; with none, the code stays -1.
        val endCode = myErrorText.indexOf(":")
        if (endCode == -1) return -1

        val code = myErrorText.substring(prefix.length, endCode)
        return try {
          // "TS 2304 :" trims to 2304; text that is not a number, such as "TSX:", falls to -1.
          code.trim { it <= ' ' }.toInt()
        }
        catch (ignored: Exception) {
          -1
        }

      }
      return -1
    }

    fun getHighlightingTypeByCode(description: String, code: Int, category: String?): ProblemHighlightType? {
      // An unknown code (-1) and any code outside both sets return null.
      if (code != -1) {
        if (category == "suggestion") {
          if (Codes.UNUSED_SYMBOL.contains(code)) {
            // An unused-symbol suggestion that mentions 'h' or 'React' is shown as plain
            // information instead of as unused.
            return if (description.contains("'h'") || description.contains("'React'")) {
              ProblemHighlightType.INFORMATION
            } else {
              ProblemHighlightType.LIKE_UNUSED_SYMBOL
            }
          }
        }
        else {
          // Every category except "suggestion", including "error" and "info", is checked against
          // the unknown-symbol codes.
          if (Codes.UNKNOWN_SYMBOL.contains(code)) {
            return ProblemHighlightType.LIKE_UNKNOWN_SYMBOL
          }
        }
      }
      return null
    }
  }
}
