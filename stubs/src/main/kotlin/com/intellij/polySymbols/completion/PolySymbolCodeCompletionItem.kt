// Stand-in for the poly-symbols framework: a completion item for a symbol, with the insert handlers that run when it is chosen.
package com.intellij.polySymbols.completion

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.InsertHandler
import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.polySymbols.PolySymbol

class PolySymbolCodeCompletionItem(val name: String, val symbol: PolySymbol?, private val insertHandlers: List<InsertHandler<LookupElement>> = emptyList()) {
  fun withInsertHandlerAdded(handler: InsertHandler<LookupElement>): PolySymbolCodeCompletionItem =
    PolySymbolCodeCompletionItem(name, symbol, insertHandlers + handler)

  /**
   * [parameters] is ignored here, and the element offers only [name]: there is no icon, type text
   * or priority, which the framework's own items carry.
   */
  fun addToResult(parameters: CompletionParameters, result: CompletionResultSet) {
    result.addElement(object : LookupElement() {
      override fun getLookupString(): String = name

      override fun handleInsert(context: InsertionContext) {
        insertHandlers.forEach { it.handleInsert(context, this) }
      }
    })
  }
}
