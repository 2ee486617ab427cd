/*
 * Turns plain source text such as types, statements and names into HTML strings for tooltips. The
 * interface declares the per-call operations, and its companion object gives static entry points.
 * Each entry point looks up the project's implementation with `project.service` and passes its
 * arguments on unchanged. No state is shared except the registry-backed default limit.
 */
package com.intellij.lang.javascript.validation

import com.intellij.lang.Language
import com.intellij.lang.javascript.dialects.JSLanguageLevel
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.psi.PsiElement
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

interface JSTooltipWithHtmlHighlighter {

  fun highlightTypeOrStmt(typePlainText: String, wrapWithCodeTag: Boolean, wrapLimit: Int): String
  /**
   * Unlike the blocking variant, it returns a nullable String, so callers must handle null.
   */
  suspend fun highlightTypeOrStmtSuspending(typePlainText: String, wrapWithCodeTag: Boolean, wrapLimit: Int): String?

  fun highlightName(name: String, element: PsiElement, wrapWithCodeTag: Boolean = true): String

  fun applyAttributes(text: String,
                      textAttributesKey: TextAttributesKey,
                      wrapWithCodeTag: Boolean = true): String

  fun highlightWithLexer(text: String,
                         language: Language = JSLanguageLevel.DEFAULT.dialect,
                         wrapWithCodeTag: Boolean = true): String


  fun wrapWithCodeTag(text: String, isBlock: Boolean): String

  companion object {

    /**
     * The getter reads the registry on every access, so callers that rely on the default limit
     * always see the current registry value.
     */
    val minCodeLengthToMultiline: Int
      get() = Registry.get("ts.highlightCodeInErrorTooltips.minCodeLengthToMultiline").asInteger()

    @JvmOverloads
    @JvmStatic
    fun highlightTypeOrStmt(project: Project,
                            typeText: String,
                            wrapWithCodeTag: Boolean = true,
                            limit: Int = minCodeLengthToMultiline): String {
      // The project-level implementation does all the work; this call only fills in the defaults.
      return project.service<JSTooltipWithHtmlHighlighter>().highlightTypeOrStmt(typeText, wrapWithCodeTag, limit)
    }

    @JvmOverloads
    @JvmStatic
    suspend fun highlightTypeOrStmtSuspending(project: Project,
                            typeText: String,
                            wrapWithCodeTag: Boolean = true,
                            limit: Int = minCodeLengthToMultiline): String? {
      return project.service<JSTooltipWithHtmlHighlighter>().highlightTypeOrStmtSuspending(typeText, wrapWithCodeTag, limit)
    }

    @JvmOverloads
    @JvmStatic
    fun highlightName(element: PsiElement, name: String, wrapWithCodeTag: Boolean = true): String {
      return element.project.service<JSTooltipWithHtmlHighlighter>().highlightName(name, element, wrapWithCodeTag)
    }

    @JvmOverloads
    @JvmStatic
    fun applyAttributes(project: Project,
                        text: String,
                        textAttributesKey: TextAttributesKey,
                        wrapWithCodeTag: Boolean = true): String {
      return project.service<JSTooltipWithHtmlHighlighter>().applyAttributes(text, textAttributesKey, wrapWithCodeTag)
    }

    @JvmOverloads
    @JvmStatic
    fun highlightWithLexer(project: Project,
                           text: String,
                           language: Language = JSLanguageLevel.DEFAULT.dialect,
                           wrapWithCodeTag: Boolean = true): String {
      return project.service<JSTooltipWithHtmlHighlighter>().highlightWithLexer(text, language, wrapWithCodeTag)
    }

  }
}
