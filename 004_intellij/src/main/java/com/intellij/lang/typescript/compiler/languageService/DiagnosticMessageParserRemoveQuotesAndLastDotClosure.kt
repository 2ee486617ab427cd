/*
 * Strips the quote characters around each Code fragment from the neighbouring PlainText fragments
 * and passes all other fragments through unchanged. A quote is removed only when its matching
 * quote sits on the other side of that Code fragment.
 */
package com.intellij.lang.typescript.compiler.languageService

/**
 * Removes quotes around code fragments from the plain text fragments and drops a final "." that follows a code fragment.
 */
internal class DiagnosticMessageParserRemoveQuotesAndLastDotClosure(
  private val fragments: List<Fragment>,
) {
  val block: suspend SequenceScope<Fragment>.() -> Unit = {
    val quotes = DiagnosticTemplateParser.quotes
    for (i in fragments.indices) {
      if (fragments[i] !is Fragment.PlainText) {
        yield(fragments[i])
        continue
      }

      val removeFirst = quotes.contains(fragments[i].text.first()) && i >= 2 &&
                        fragments[i - 1] is Fragment.Code && quotes.contains(fragments[i - 2].text.last())
      // Stays false for text of two or fewer characters that already loses its first character, so
      // the substring range cannot invert. For example, "is '", Code, "' ok" becomes "is ", Code,
      // " ok".
      val removeLast = !(fragments[i].text.length <= 2 && removeFirst || !quotes.contains(fragments[i].text.last()) ||
                         i > fragments.lastIndex - 2 || fragments[i + 1] !is Fragment.Code || !quotes.contains(fragments[i + 2].text.first()))
      val newText = fragments[i].text.substring(if (removeFirst) 1 else 0,
                                                if (removeLast) fragments[i].text.lastIndex else fragments[i].text.length)

      // This also drops a final "'." after Code, once its quote has been removed.
      if (!(i == fragments.lastIndex && newText == "." && i > 0 && fragments[i - 1] is Fragment.Code))
        yield(Fragment.PlainText(newText))
    }
  }
}
