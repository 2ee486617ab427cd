package com.intellij.lang.typescript.compiler.languageService

/**
 * A piece of a diagnostic message template: literal text, or a place where the message holds code.
 */
sealed interface TemplateFragment {
  data class PlainText(val text: String) : TemplateFragment
  /**
   * Code carries no text; the matched message supplies it.
   */
  data object Code : TemplateFragment
}
