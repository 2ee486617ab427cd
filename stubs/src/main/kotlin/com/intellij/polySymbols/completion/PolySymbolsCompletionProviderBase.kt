// Stand-in for the poly-symbols framework: a completion provider that offers the symbols of a kind seen at the caret.
package com.intellij.polySymbols.completion

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionProvider
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.polySymbols.PolySymbolQualifiedKind
import com.intellij.polySymbols.query.PolySymbolQueryExecutor
import com.intellij.polySymbols.query.PolySymbolQueryExecutorFactory
import com.intellij.psi.PsiElement
import com.intellij.util.ProcessingContext

abstract class PolySymbolsCompletionProviderBase<T : PsiElement> : CompletionProvider<CompletionParameters>() {
  abstract fun getContext(position: PsiElement): T?

  /** [name] is the text of the element at the caret, [position] the caret's offset in it. */
  abstract fun addCompletions(parameters: CompletionParameters, result: CompletionResultSet, position: Int, name: String,
                              queryExecutor: PolySymbolQueryExecutor, context: T)

  override fun addCompletions(parameters: CompletionParameters, context: ProcessingContext, result: CompletionResultSet) {
    val element = parameters.position
    val location = getContext(element) ?: return
    val position = parameters.offset - element.textRange.startOffset
    addCompletions(parameters, result, position, element.text, PolySymbolQueryExecutorFactory.create(element), location)
  }

  /** Hands [consumer] an item for each symbol of [qualifiedKind] whose name starts with the part of [name] before [position]. */
  protected fun processCompletionQueryResults(queryExecutor: PolySymbolQueryExecutor, result: CompletionResultSet,
                                              qualifiedKind: PolySymbolQualifiedKind, name: String, position: Int, location: PsiElement,
                                              consumer: (PolySymbolCodeCompletionItem) -> Unit) {
    queryExecutor.codeCompletionQuery(qualifiedKind, name.take(position.coerceIn(0, name.length))).run()
      .forEach { consumer(PolySymbolCodeCompletionItem(it.name, it)) }
  }

  companion object {
    /** Whether a symbol at the caret stops completion of other kinds than [qualifiedKind]; no symbol here does. */
    @JvmStatic
    fun isFurtherCodeCompletionPreventedFor(parameters: CompletionParameters, qualifiedKind: PolySymbolQualifiedKind): Boolean = false

    /** The same for several kinds: whether a symbol stops completion of other kinds than these; no symbol here does. */
    @JvmStatic
    fun isFurtherCodeCompletionPreventedFor(parameters: CompletionParameters, vararg qualifiedKinds: PolySymbolQualifiedKind): Boolean = false
  }
}
