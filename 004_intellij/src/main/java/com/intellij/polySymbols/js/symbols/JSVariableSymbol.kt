/*
 * Presents a JavaScript variable as a Variable-kind symbol whose name and type are read from the
 * element on each access. A placeholder name is used when the variable has none.
 */
package com.intellij.polySymbols.js.symbols

import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.model.Pointer
import com.intellij.polySymbols.js.JsSymbolSymbolKind
import com.intellij.psi.createSmartPointer

class JSVariableSymbol(variable: JSVariable) : JSSymbolBase<JSVariable>(variable) {

  override val name: String
    get() = source.name ?: "<anonymous>"

  override val type: JSType?
    get() = source.jsType

  override val jsKind: JsSymbolSymbolKind
    get() = JsSymbolSymbolKind.Variable

  /**
   * Rebuilds the symbol from a smart pointer, or gives null once the variable is gone.
   */
  override fun createPointer(): Pointer<out JSVariableSymbol> {
    val sourcePtr = source.createSmartPointer()
    return Pointer {
      sourcePtr.dereference()?.let { JSVariableSymbol(it) }
    }
  }

}
