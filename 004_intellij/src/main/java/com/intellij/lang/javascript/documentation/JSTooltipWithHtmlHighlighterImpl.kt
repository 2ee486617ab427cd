/*
 * Turns plain type or statement text into syntax-highlighted HTML for tooltips and can wrap it in
 * inline or block code tags. Highlighting first parses the text as a type element, reformats it
 * under tooltip code style settings and highlights it inside a fixed declaration prefix. If that
 * parse fails or has errors, it parses the text as JavaScript content and lexer-highlights it. If
 * both fail, it escapes the text line by line. The blocking and suspending entry points share one
 * read-action body and differ only in how they get read access.
 */
package com.intellij.lang.javascript.documentation

import com.intellij.application.options.CodeStyle
import com.intellij.lang.Language
import com.intellij.lang.documentation.QuickDocHighlightingHelper
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.psi.impl.JSChangeUtil
import com.intellij.lang.javascript.refactoring.FormatFixer
import com.intellij.lang.javascript.validation.JSTooltipWithHtmlHighlighter
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.application.readAction
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.getApplication
import com.intellij.xml.util.XmlStringUtil

class JSTooltipWithHtmlHighlighterImpl(private val project: Project) : JSTooltipWithHtmlHighlighter {

  override fun highlightTypeOrStmt(typePlainText: String, wrapWithCodeTag: Boolean, wrapLimit: Int): String {
    val highlightedCode = highlightImpl(typePlainText, wrapLimit)
    // The same wrapLimit picks the tooltip style settings and decides between block and inline
    // wrapping.
    return if (wrapWithCodeTag) wrapWithCodeTag(highlightedCode, shouldWrapWithBlock(typePlainText, highlightedCode, wrapLimit)) else highlightedCode
  }

  override suspend fun highlightTypeOrStmtSuspending(typePlainText: String, wrapWithCodeTag: Boolean, wrapLimit: Int): String {
    val highlightedCode = highlightImplSuspending(typePlainText, wrapLimit)
    return if (wrapWithCodeTag) wrapWithCodeTag(highlightedCode, shouldWrapWithBlock(typePlainText, highlightedCode, wrapLimit)) else highlightedCode
  }

  override fun highlightName(name: String, element: PsiElement, wrapWithCodeTag: Boolean): String {
    val highlightedName = JSQuickNavigateBuilder.buildHtmlForName(element, name)
    // A highlighted name is always wrapped inline, never as a block.
    return if (wrapWithCodeTag) wrapWithCodeTag(highlightedName, false) else highlightedName
  }

  override fun applyAttributes(text: String, textAttributesKey: TextAttributesKey, wrapWithCodeTag: Boolean): String {
    val highlightedName = QuickDocHighlightingHelper.getStyledFragment(text, textAttributesKey)
    // No limit is passed, so block wrapping uses the default minCodeLengthToMultiline.
    return if (wrapWithCodeTag) wrapWithCodeTag(highlightedName, shouldWrapWithBlock(text, highlightedName)) else highlightedName
  }

  override fun highlightWithLexer(text: String, language: Language, wrapWithCodeTag: Boolean): String {
    val highlightedText = QuickDocHighlightingHelper.getStyledCodeFragment(project, language, text)
    return if (wrapWithCodeTag) wrapWithCodeTag(highlightedText, shouldWrapWithBlock(text, highlightedText)) else highlightedText
  }

  override fun wrapWithCodeTag(text: String, isBlock: Boolean): String {
    return wrapToCodeTagsForTooltip(text, isBlock)
  }

  private fun highlightImpl(typePlainText: String, wrapLimit: Int): String {
    // Text matching the skip pattern is returned as is, with no escaping, formatting or
    // highlighting.
    if (SKIP_HTML_HIGHLIGHT_PATTERN.matcher(typePlainText).matches()) {
      return typePlainText
    }
    // A null result comes from a disposed project or from both parse attempts failing, and leads
    // to plain escaped lines.
    return doHighlight(project, typePlainText, wrapLimit) ?: simpleLinesFallback(typePlainText)
  }

  private suspend fun highlightImplSuspending(typePlainText: String, wrapLimit: Int): String {
    if (SKIP_HTML_HIGHLIGHT_PATTERN.matcher(typePlainText).matches()) {
      return typePlainText
    }
    return doHighlightSuspending(project, typePlainText, wrapLimit) ?: simpleLinesFallback(typePlainText)
  }

  private fun doHighlight(project: Project, code: String, limit: Int): String? {
    // The flag is true once the text reaches the limit. For example, with limit 50, a 60-character
    // text passes true and a 49-character text passes false.
    val tooltipStyleSettings = project.service<JSTooltipCachedCodeStyleSettingsService>().getTooltipSettings(code.length >= limit)
    return projectReadAction(project) { doHighlightInReadAction(project, code, tooltipStyleSettings) }
  }

  private suspend fun doHighlightSuspending(project: Project, code: String, limit: Int): String? {
    val tooltipStyleSettings = project.service<JSTooltipCachedCodeStyleSettingsService>().getTooltipSettings(code.length >= limit)
    return projectReadActionSuspending(project) { doHighlightInReadAction(project, code, tooltipStyleSettings) }
  }

  private fun doHighlightInReadAction(project: Project, code: String, tooltipStyleSettings: CodeStyleSettings): String? {
    // First attempt: treat the text as a type; any parse error sends it to the statement attempt
    // below.
    val (typeElement, typeElementHasErrors) = buildPsiInReadActionWithErrorsChecked { JSChangeUtil.tryCreateTypeElement(code, project) }
    if (typeElement != null && !typeElementHasErrors) {
      // Reformatting may replace the element, so a smart pointer is used to fetch the current
      // element afterwards, or null if it is lost.
      val pointer = SmartPointerManager.createPointer(typeElement)

      val document = typeElement.containingFile.viewProvider.document
      if (document != null) {
        // The document is committed first so the formatter works on PSI that matches the document
        // text.
        PsiDocumentManager.getInstance(project).commitDocument(document)
      }

      // The tooltip settings apply only inside this block, so the project's own code style is
      // unaffected.
      CodeStyle.runWithLocalSettings(project, tooltipStyleSettings) {
        FormatFixer.create(typeElement, FormatFixer.Mode.Reformat).fixFormat()
      }

      val afterTypeElement = pointer.element ?: return null
      // The prefix gives the highlighter a declaration context, and the offsets limit the output
      // to the type. For example, "string" gives "let foo: string" with prefixLength 9 and
      // endOffset 15.
      val prefix = "let foo: "
      val fakeText = prefix + (afterTypeElement.text ?: return null)
      val prefixLength = prefix.length
      val endOffset = fakeText.length

      return JSHtmlHighlightingUtil.tryGetHtmlHighlighting(afterTypeElement, fakeText, null, prefixLength, endOffset)?.toString()
    }

    // Second attempt: parse as JavaScript content and highlight its text with the lexer, without
    // reformatting.
    val (jsElement, jsElementHasErrors) = buildPsiInReadActionWithErrorsChecked { JSChangeUtil.createJSContentFromText(project, code, null) }
    if (jsElement != null && !jsElementHasErrors) {
      val fakeText = jsElement.text
      return QuickDocHighlightingHelper.getStyledCodeFragment(project, JavascriptLanguage.INSTANCE, fakeText)
    }
    return null
  }

  private fun shouldWrapWithBlock(
    originalCode: String,
    htmlCode: String,
    limit: Int = JSTooltipWithHtmlHighlighter.minCodeLengthToMultiline,
  ): Boolean {
    // Uses strict greater-than, unlike the >= in settings selection. With limit 40, a 40-character
    // text without "<br" stays inline.
    return originalCode.length > limit || htmlCode.contains("<br")
  }

  private fun wrapToCodeTagsForTooltip(codeInnerHtml: String, isBlock: Boolean): String {
    return if (isBlock) "<pre><code>$codeInnerHtml</code></pre>" else "<code>$codeInnerHtml</code>"
  }

  /**
   * Trailing empty lines are dropped. For "a\n  b\n", the result is "a<br>&nbsp;&nbsp;b".
   */
  private fun simpleLinesFallback(fullErrorText: String): String {
    // The text is escaped before splitting so that the inserted "&nbsp;" and "<br>" markup is not
    // escaped later.
    val rows = XmlStringUtil.escapeString(fullErrorText)
      .split("\n".toRegex())
      .dropLastWhile { it.isEmpty() }
      .toTypedArray()
    // Leading whitespace of each line is kept as non-breaking spaces
    return StringUtil.join(rows, {
      val withoutLeading = StringUtil.trimLeading(it)
      // Counts the characters removed by trimLeading, so a tab also becomes one "&nbsp;".
      val spacesSize = it.length - withoutLeading.length
      StringUtil.repeat("&nbsp;", spacesSize) + withoutLeading
    }, "<br>")
  }

  private fun <T> projectReadAction(project: Project, action: () -> T): T? {
    // A disposed project yields null, which callers turn into the plain-lines fallback.
    if (project.isDisposed) return null

    // If read access is already held, the action runs directly to avoid nesting a read action.
    return if (getApplication().isReadAccessAllowed) {
      action()
    } else if (getApplication().isDispatchThread) {
      // On the dispatch thread a blocking read action is used; other threads use a non-blocking
      // read action executed synchronously.
      ReadAction.compute<T, RuntimeException>(action)
    } else {
      ReadAction.nonBlocking<T>(action).executeSynchronously()
    }
  }

  private suspend fun <T> projectReadActionSuspending(project: Project, action: () -> T): T? {
    if (project.isDisposed) return null

    return if (getApplication().isReadAccessAllowed) {
      action()
    } else {
      // The suspending path has no dispatch-thread branch and always uses the coroutine read
      // action.
      readAction { action() }
    }
  }

  private fun buildPsiInReadActionWithErrorsChecked(builder: () -> PsiElement?): Pair<PsiElement?, Boolean> {
    val result = builder()
    val containingFile = result?.containingFile
    // A missing element, a missing file or any error element anywhere in the file marks the result
    // as having errors.
    val hasErrors = result == null || containingFile == null || PsiTreeUtil.hasErrorElements(containingFile)
    return result to hasErrors
  }
}
