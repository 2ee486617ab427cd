// Stand-in for the host platform's LSP client: how a server's features are fitted to the IDE (here completion only).
package com.intellij.platform.lsp.api.customization

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.lookup.LookupElementPresentation
import org.eclipse.lsp4j.CompletionItem

open class LspCustomization {
  open val completionCustomizer: LspCompletionCustomizer = LspCompletionSupport()
}

interface LspCompletionCustomizer

open class LspCompletionSupport : LspCompletionCustomizer {
  open fun shouldRunCodeCompletion(parameters: CompletionParameters): Boolean = true

  /** Shows the item's label, with its detail as the type text. */
  open fun renderLookupElement(item: CompletionItem, presentation: LookupElementPresentation) {
    presentation.itemText = item.label
    presentation.typeText = item.detail
  }
}
