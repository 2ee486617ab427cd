/*
 * Customizes LSP completion for the TypeScript service. Completion is never started through the
 * LSP path, and typed trigger characters are ignored unless a subclass overrides that. Each lookup
 * item is first rendered the standard way, then its icon gets the internal language-service
 * marker.
 */
package com.intellij.lang.typescript.lsp

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.lookup.LookupElementPresentation
import com.intellij.lang.typescript.compiler.languageService.decorateLookupElementIconWithInternalLanguageServiceMarker
import com.intellij.platform.lsp.api.customization.LspCompletionSupport
import org.eclipse.lsp4j.CompletionItem
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
@Suppress("UnstableApiUsage")
open class BaseLspTypeScriptServiceCompletionSupport : LspCompletionSupport() {

  open fun isTriggerCharacterRespected(charTyped: Char): Boolean = false

  /**
   * Being final, no subclass can turn LSP-driven completion back on.
   */
  final override fun shouldRunCodeCompletion(parameters: CompletionParameters): Boolean = false

  override fun renderLookupElement(
    item: CompletionItem,
    presentation: LookupElementPresentation,
  ) {
    super.renderLookupElement(item, presentation)
    presentation.decorateLookupElementIconWithInternalLanguageServiceMarker()
  }
}
