package com.intellij.lang.typescript.compiler.languageService

/**
 * A piece of a diagnostic message: code taken from the message, plain text of its template, or text
 * that no template matched.
 */
sealed class Fragment(val text: String) {
  class Code(text: String) : Fragment(text)
  class PlainText(text: String) : Fragment(text)
  class NotParsed(text: String) : Fragment(text)

  /**
   * For example "Code(x: number)": the subclass's simple name with the fragment's text.
   */
  override fun toString(): String = "${javaClass.simpleName}($text)"
}
