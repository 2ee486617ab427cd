package com.intellij.lang.typescript.lsp

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.codeInsight.lookup.LookupElementPresentation
import com.intellij.codeInsight.lookup.LookupElementRenderer
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.platform.lsp.api.customization.LspCompletionSupport
import org.eclipse.lsp4j.CompletionItem

/**
 * A completion item of an LSP server as an entry of its TypeScript service: the lookup element inserts the item's text
 * and is shown as the server's [completionSupport] renders the item.
 */
internal class LspCompletionEntry(
  private val completionSupport: LspCompletionSupport,
  private val parameters: CompletionParameters,
  private val item: CompletionItem,
) : TypeScriptService.CompletionEntryBase() {
  /**
   * The name is always the label, even when the inserted text differs.
   */
  override fun getName(): String = item.label

  override fun createLookupElement(): LookupElement =
    LookupElementBuilder.create(item, item.insertText ?: item.label)
      .withRenderer(object : LookupElementRenderer<LookupElement>() {
        override fun renderElement(element: LookupElement, presentation: LookupElementPresentation) {
          // How the entry looks comes wholly from the server's completion support, not from the
          // lookup string.
          completionSupport.renderLookupElement(item, presentation)
        }
      })
}
