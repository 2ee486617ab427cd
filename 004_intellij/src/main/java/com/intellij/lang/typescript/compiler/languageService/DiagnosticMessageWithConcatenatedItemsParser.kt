/*
 * Splits a diagnostic message that may hold several newline-joined items into indented items and
 * renders them as stacked HTML divs. parse first runs DiagnosticMessageParser over the whole text
 * and returns one item when every fragment parsed. When only a trailing newline-led fragment
 * failed, it keeps the parsed head and re-parses each tail line on its own. Otherwise it splits
 * the raw text by newline. messageItemsToHtml then lays the items out by their indent.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil

object DiagnosticMessageWithConcatenatedItemsParser {
  private const val INDENT_PX_PER_SPACE = 4

  suspend fun messageItemsToHtml(
    items: List<DiagnosticMessageItem>,
    prefix: String,
    project: Project,
  ): String {
    return buildString {
      items.forEachIndexed { index, item ->
        val marginTopPx = if (index == 0) "0" else "$ITEM_MARGIN_TOP_PX"
        append("""<div style="margin-top: ${marginTopPx}px; """)
        // Indent is a count of leading whitespace characters, so an indent of 2 gives 8px.
        append("""margin-left: ${item.indent * INDENT_PX_PER_SPACE}px">""")
        append(if (index == 0) prefix else "")
        append(DiagnosticMessageParser.fragmentsToHtml(item.fragments, project))
        append("</div>")
      }
    }
  }

  fun parse(
    messageWithConcatenatedItems: String,
    code: Int,
    project: Project,
    languageServiceInfo: LanguageServiceInfo?,
  ): List<DiagnosticMessageItem> {
    val fragments = DiagnosticMessageParser.parse(messageWithConcatenatedItems, code, project, languageServiceInfo)

    // An empty fragment list skips this branch and falls through to the raw newline split.
    if (fragments.isNotEmpty() && fragments.none { it is Fragment.NotParsed }) {
      return listOf(DiagnosticMessageItem(fragments, 0))
    }

    // Only the last fragment is unparsed and it starts on a new line:
    // keep the parsed head as one item and parse the tail lines as separate items.
    if (fragments.size > 1 && fragments.indexOfFirst { it is Fragment.NotParsed } == fragments.lastIndex) {
      if (fragments.last().text.startsWith("\n")) {
        return (sequenceOf(DiagnosticMessageItem(fragments.dropLast(1), 0)) +
                parseTailItems(fragments.last().text, project, languageServiceInfo)).toList()
      }
    }

    return splitByNewlineWithoutParsing(messageWithConcatenatedItems)
  }

  private fun splitByNewlineWithoutParsing(
    multilineMessage: String,
  ): List<DiagnosticMessageItem> {
    // Unlike parseTailItems, this keeps empty lines as items.
    return multilineMessage.split("\n").map {
      val (indent, message) = getIndentAndMessage(it)
      DiagnosticMessageItem(listOf(Fragment.NotParsed(message)), indent)
    }
  }

  private fun parseTailItems(
    multilineTailText: String,
    project: Project,
    languageServiceInfo: LanguageServiceInfo?,
  ): Sequence<DiagnosticMessageItem> = sequence {
    val lines = StringUtil.splitByLinesDontTrim(multilineTailText)
    for (line in lines) {
      if (line.isBlank()) continue
      val (indent, message) = getIndentAndMessage(line)
      val fragments = DiagnosticMessageParser.parse(message, code = -1, project, languageServiceInfo)
      yield(
        if (fragments.any { it is Fragment.NotParsed }) {
          DiagnosticMessageItem(listOf(Fragment.NotParsed(message)), indent)
        }
        else {
          DiagnosticMessageItem(fragments, indent)
        }
      )
    }
  }

  fun getIndentAndMessage(line: String): Pair<Int, String> {
    val message = line.trimStart()
    // For "  foo", message is "foo" and indent is 2.
    val indent = line.length - message.length
    return indent to message
  }

  const val ITEM_MARGIN_TOP_PX = 4
}
