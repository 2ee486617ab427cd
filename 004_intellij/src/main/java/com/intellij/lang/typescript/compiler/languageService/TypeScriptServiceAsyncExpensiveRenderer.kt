package com.intellij.lang.typescript.compiler.languageService

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementPresentation
import com.intellij.codeInsight.lookup.SuspendingLookupElementRenderer

/**
 * Expensive rendering of symbol is performed inside [SuspendingLookupElementRenderer.renderElementSuspending]:
 * the completion entry is resolved first, then the lookup element is rendered.
 * */
internal class TypeScriptServiceAsyncExpensiveRenderer(
  private val completionEntry: TypeScriptServerServiceCompletionEntry
) : SuspendingLookupElementRenderer<LookupElement>() {
  override suspend fun renderElementSuspending(element: LookupElement, presentation: LookupElementPresentation) {
    // The entry must be resolved before it is read, since the fields read below come from the
    // resolved entry.
    completionEntry.resolveCompletionItem()
    val entry = completionEntry.completionEntry

    // Parse the symbol
    val symbolDisplay = parseDisplayParts(entry.kind, entry.displayParts, entry.sourceDisplay)

    // Make sure we add the insert handler to the completion
    element.putInsertHandlerKey(symbolDisplay)

    // Render the LookupElement by delegating to the renderer
    TypeScriptServiceLookupElementRenderer(entry, symbolDisplay).renderElement(null, presentation)
  }
}
