// Stand-in for the host platform's LSP client: hover markup split into the definition (a leading fenced code block) and
// its description.
package com.intellij.platform.lsp.impl.documentation

import org.eclipse.lsp4j.MarkupContent
import org.eclipse.lsp4j.MarkupKind

class LspDocumentationData(
  val definitionLanguage: String?,
  private val definition: String?,
  private val description: String,
  val descriptionMarkup: DescriptionMarkup,
) {
  enum class DescriptionMarkup { MARKDOWN, PLAIN_TEXT }

  /** The definition as a fenced code block; empty when there is none. */
  fun getDefinitionCodeBlock(): String = definition?.let { "```${definitionLanguage.orEmpty()}\n$it\n```" } ?: ""

  fun getDescription(): String = description
}

private val LEADING_CODE_BLOCK = Regex("^\\s*```([\\w-]*)\\n(.*?)\\n```\\s*", RegexOption.DOT_MATCHES_ALL)

fun createLspDocumentationData(markupContent: MarkupContent): LspDocumentationData {
  val value = markupContent.value.orEmpty()
  if (markupContent.kind != MarkupKind.MARKDOWN) {
    return LspDocumentationData(null, null, value, LspDocumentationData.DescriptionMarkup.PLAIN_TEXT)
  }
  val block = LEADING_CODE_BLOCK.find(value)
  return if (block == null) LspDocumentationData(null, null, value, LspDocumentationData.DescriptionMarkup.MARKDOWN)
  else LspDocumentationData(block.groupValues[1], block.groupValues[2], value.substring(block.range.last + 1),
                            LspDocumentationData.DescriptionMarkup.MARKDOWN)
}
