package com.intellij.lang.typescript.compiler.languageService

/**
 * Splits [message] into [Fragment]s following the fragments of [template].
 * Whatever remains unmatched at the end is yielded as [Fragment.NotParsed].
 */
internal class DiagnosticMessageParserParseByTemplateClosure(
  private val template: String,
  private val message: String,
) {
  /**
   * Fragments are yielded in message order, so concatenating their texts rebuilds the first pos
   * characters of message.
   */
  val block: suspend SequenceScope<Fragment>.() -> Unit = {
    val templateFragments = DiagnosticTemplateParser.parse(template).toList()
    var pos = 0
    for ((i, templateFragment) in templateFragments.withIndex()) {
      when (templateFragment) {
        is TemplateFragment.PlainText -> {
          // The search starts at pos, so each literal is matched at its first occurrence after the
          // previous one.
          val fragmentPos = message.indexOf(templateFragment.text, pos)
          // A missing literal stops matching; everything from pos on becomes one NotParsed
          // fragment.
          if (fragmentPos == -1) break
          // Text skipped before a matched literal is taken as the value of the preceding code
          // placeholder.
          if (fragmentPos != pos) {
            yield(Fragment.Code(message.substring(pos, fragmentPos)))
          }
          yield(Fragment.PlainText(templateFragment.text))
          pos = fragmentPos + templateFragment.text.length
        }
        is TemplateFragment.Code -> {
          // a trailing code fragment spans up to the end of the current line
          if (i == templateFragments.lastIndex) {
            // The newline is searched from pos, so pos never moves back and no text is yielded
            // twice.
            val newlineIndex = message.indexOf('\n', pos)
            val endIndex = if (newlineIndex != -1) newlineIndex else message.length
            if (pos < endIndex) {
              yield(Fragment.Code(message.substring(pos, endIndex)))
            }
            pos = endIndex
          }
        }
      }
    }
    if (pos < message.length) {
      yield(Fragment.NotParsed(message.substring(pos)))
    }
  }
}
