package com.intellij.lang.typescript.compiler.languageService

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementPresentation
import com.intellij.codeInsight.lookup.LookupElementRenderer
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptCompletionResponse

/**
 * Render lookupElement. This renders the symbols originating from TypeScript LanguageService.
 * This renders only the "fast" parts, i.e. no async work is performed inside here.
 * The asynchronous rendering happens inside [TypeScriptServiceAsyncExpensiveRenderer].
 * */
internal class TypeScriptServiceLookupElementRenderer(
  private val completionEntry: TypeScriptCompletionResponse.CompletionEntryDetails,
  private val symbolDisplay: TypeScriptServerSymbolDisplay,
) : LookupElementRenderer<LookupElement>() {
  /**
   * Only fields already present on the entry are used here, so rendering stays synchronous.
   */
  override fun renderElement(element: LookupElement?, presentation: LookupElementPresentation) {
    presentation.itemText = completionEntry.name
    presentation.icon = getIcon(completionEntry)

    // Displays other than function or property leave the tail text and type text unset.
    when (symbolDisplay) {
      is TypeScriptServerFunctionDisplay -> {
        presentation.setTailText(symbolDisplay.parameters)
        presentation.setTypeText(symbolDisplay.returnType)
      }
      is TypeScriptServerPropertyDisplay -> {
        presentation.setTypeText(symbolDisplay.type)
      }
    }

    // The marker is applied last so it decorates the icon set above.
    presentation.decorateLookupElementIconWithInternalLanguageServiceMarker()
  }
}
