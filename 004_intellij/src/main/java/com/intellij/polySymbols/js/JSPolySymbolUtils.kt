package com.intellij.polySymbols.js

import com.intellij.lang.javascript.psi.ecma6.impl.JSLocalImplicitElementImpl
import com.intellij.polySymbols.PolySymbol
import com.intellij.polySymbols.js.symbols.JSAbstractSymbol
import com.intellij.polySymbols.js.types.PROP_JS_TYPE
import com.intellij.psi.PsiElement

/**
 * Joins poly symbols to the JS PSI.
 */
object JSPolySymbolUtils {
  /**
   * The implicit element that the symbol stands for where [source] names it: of the symbol's name and JS type, provided
   * by the element that declares the symbol, or by [source] for a symbol that no element declares.
   */
  fun PolySymbol.toJSImplicitElement(source: PsiElement): JSLocalImplicitElementImpl =
    JSLocalImplicitElementImpl(name, this[PROP_JS_TYPE], (this as? JSAbstractSymbol<*>)?.psiSource ?: source, null)
}
