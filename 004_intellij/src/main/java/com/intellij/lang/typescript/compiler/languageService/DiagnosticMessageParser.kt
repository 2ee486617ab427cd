/*
 * Splits TypeScript diagnostic messages into fragments by matching them against message templates,
 * and renders those fragments as tooltip HTML. parse looks templates up by error code, or searches
 * by message text when the code is not positive; the template source depends on the language
 * service kind, locale and version, and parseByTemplate does the splitting. fragmentsToHtml runs
 * the fragments through removeQuotesAndLastDot, truncates each one to a registry limit, escapes
 * plain text and syntax-highlights code. When the registry flag is off, parse returns the whole
 * message as one NotParsed fragment.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.lang.javascript.validation.JSTooltipWithHtmlHighlighter
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.xml.util.XmlStringUtil
import java.util.regex.Pattern

object DiagnosticMessageParser {
  /**
   * Captures N from "... N more ...;". The replacement pattern's literal "(\\d+)" text is swapped
   * for N to build a placeholder, and the reverse swap restores the original after highlighting.
   */
  private val myMoreInputPattern = Pattern.compile("\\.\\.\\. (\\d+) more \\.\\.\\.;")
  private val myMoreReplacementPattern = Pattern.compile("/\\*BUhZknQPcSRRQXyT(\\d+)GihKTTwjRXvSLExT\\*/")
  /**
   * The lookarounds match only a bare "..." sitting directly between angle brackets, so the
   * brackets themselves stay in the text.
   */
  private val myEllipsisInGenericParamsInputPattern = Pattern.compile("(?<=<)\\.\\.\\.(?=>)")
  private val myEllipsisInGenericParamsReplacementPattern = Pattern.compile("/\\*mGjFYjwJRMjqpROj\\*/")
  private val myEllipsisPropertiesInputPattern = Pattern.compile("\\.\\.\\.;")
  private val myEllipsisPropertiesReplacementPattern = Pattern.compile("/\\*qGbNUnlPoCLKOzOh\\*/")

  suspend fun fragmentsToHtml(fragments: List<Fragment>, project: Project): String {
    return fragments.removeQuotesAndLastDot().toList().map {
      when (it) {
        is Fragment.Code -> highlightCode(it.text.truncateIfTooLong(), project)
        else -> it.text.truncateIfTooLong().let(XmlStringUtil::escapeString)
      }
    }.joinToString("")
  }

  private fun List<Fragment>.removeQuotesAndLastDot(): Sequence<Fragment> =
    sequence(DiagnosticMessageParserRemoveQuotesAndLastDotClosure(this).block)

  /**
   * Example: with a limit of 10, a 15-character string becomes its first 7 characters plus "...",
   * which is 10 characters in total.
   */
  private fun String.truncateIfTooLong(): String {
    val maxLength = Registry.get("ts.highlightCodeInErrorTooltips.maxFragmentLength").asInteger()
    if (length <= maxLength) return this
    return substring(startIndex = 0, endIndex = maxLength - 3) + "..."
  }

  private suspend fun highlightCode(text: String, project: Project): String {
    // Hacks to handle ellipses in tooltips: they are swapped for comment placeholders before highlighting
    // and restored afterwards
    val text1 = myMoreInputPattern.matcher(text).replaceAll { matchResult ->
      "\n${myMoreReplacementPattern.pattern().replace("(\\d+)", matchResult.group(1))}"
    }
    // This runs after the "more" replacement because "... N more ...;" ends in "...;", which the
    // properties pattern on the next line would otherwise consume first.
    val text2 = myEllipsisInGenericParamsInputPattern.matcher(text1).replaceAll(myEllipsisInGenericParamsReplacementPattern.pattern())
    val text3 = myEllipsisPropertiesInputPattern.matcher(text2).replaceAll(myEllipsisPropertiesReplacementPattern.pattern())

    val html3 = JSTooltipWithHtmlHighlighter.highlightTypeOrStmtSuspending(project, text3)

    // Placeholders are restored in reverse order. The pattern source is used as a replacement
    // string, so regex escapes such as "\\." come out as plain dots.
    val html2 = myEllipsisPropertiesReplacementPattern.matcher(html3).replaceAll(myEllipsisPropertiesInputPattern.pattern())
    // removeSurrounding strips the lookarounds, so only the escaped dots remain to be written
    // back.
    val html1 = myEllipsisInGenericParamsReplacementPattern.matcher(html2).replaceAll(myEllipsisInGenericParamsInputPattern.pattern().removeSurrounding("(?<=<)", "(?=>)"))
    // The lambda result is still processed as a replacement string, so "\\.\\.\\. 3 more
    // \\.\\.\\.;" becomes "... 3 more ...;". The newline added before highlighting stays in the
    // output.
    val html = myMoreReplacementPattern.matcher(html1).replaceAll {
      myMoreInputPattern.pattern().replace("(\\d+)", it.group(1))
    }
    return html
  }

  fun isEnabled(): Boolean {
    return Registry.`is`("ts.highlightCodeInErrorTooltips.enabled", true)
  }

  fun parse(message: String, code: Int, project: Project, languageServiceInfo: LanguageServiceInfo?): List<Fragment> {
    if (!isEnabled()) return listOf(Fragment.NotParsed(message))

    // A code that is zero or negative cannot identify a template, so matching falls back to a
    // search on the message text.
    if (code <= 0) {
      return parseUnknownCode(message, project, languageServiceInfo)
    }

    val template = getTemplates(
      getCriteria = DiagnosticTemplatesMemoryCache.GetByCode(code),
      project = project,
      languageServiceInfo = languageServiceInfo
    ).firstOrNull() ?: return listOf(Fragment.NotParsed(message))

    // Only the first template returned for the code is tried.
    return parseByTemplate(message, template).toList()
  }

  private fun parseUnknownCode(message: String, project: Project, languageServiceInfo: LanguageServiceInfo?): List<Fragment> {
    // Fallback to search by the message
    var bestSoFar: List<Fragment> = emptyList()
    for (template in getTemplates(
      getCriteria = DiagnosticTemplatesMemoryCache.SearchByMessage(message),
      project = project,
      languageServiceInfo = languageServiceInfo
    )) {
      // A result that is empty or starts with NotParsed is skipped. A result with no NotParsed
      // fragments wins at once. Otherwise the longest list is kept, and on a tie, for example 3
      // and 3, the earlier template stays.
      val fragments = parseByTemplate(message, template).toList()
      // Are there any fragments?
      if (fragments.isEmpty() || fragments.first() is Fragment.NotParsed) continue

      if (fragments.none { it is Fragment.NotParsed }) {
        // This template matches perfectly
        return fragments
      }

      if (fragments.size > bestSoFar.size) {
        // That is better than the previous results
        bestSoFar = fragments
      }
    }

    if (bestSoFar.isNotEmpty()) {
      return bestSoFar
    }

    return listOf(Fragment.NotParsed(message))
  }

  private fun getTemplates(
    getCriteria: DiagnosticTemplatesMemoryCache.GetCriteria,
    project: Project,
    languageServiceInfo: LanguageServiceInfo?,
  ): List<String> {
    // The service kind is checked before locale and version, so both TsGo kinds ignore locale. A
    // null languageServiceInfo reaches the fallback branch.
    return when {
      languageServiceInfo?.serviceKind == LanguageServiceKind.TsGoLocal -> {
        ApplicationManager.getApplication().service<DiagnosticTemplatesTsGoLocalProvider>().getTemplates(languageServiceInfo.servicePath, getCriteria)
      }

      languageServiceInfo?.serviceKind == LanguageServiceKind.TsGoNativePreview -> {
        getFallbackTemplates(getCriteria)
      }

      languageServiceInfo?.locale != null -> {
        project.service<DiagnosticTemplatesLocalizedProvider>().getTemplates(languageServiceInfo.servicePath, languageServiceInfo.locale, getCriteria)
      }

      languageServiceInfo?.languageVersion != null && languageServiceInfo.languageVersion != "5.9.3" -> {
        project.service<DiagnosticTemplatesEnProvider>().getTemplates(languageServiceInfo.languageVersion, getCriteria)
      }

      else -> {
        getFallbackTemplates(getCriteria)
      }
    }
  }

  /**
   * This is an application-level service, unlike the localized and English providers, which are
   * looked up per project.
   */
  private fun getFallbackTemplates(getCriteria: DiagnosticTemplatesMemoryCache.GetCriteria): List<String> {
    return ApplicationManager.getApplication().service<DiagnosticTemplatesFallbackProvider>().getTemplates(getCriteria)
  }

  private fun parseByTemplate(message: String, template: String): Sequence<Fragment> =
    sequence(DiagnosticMessageParserParseByTemplateClosure(template, message).block)
}
