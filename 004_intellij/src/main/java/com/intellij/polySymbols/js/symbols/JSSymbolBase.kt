/*
 * Base for symbols built on a JavaScript PSI element; it fixes their qualified kind to JS_SYMBOLS.
 */
package com.intellij.polySymbols.js.symbols

import com.intellij.lang.javascript.psi.JSElement
import com.intellij.polySymbols.PolySymbolQualifiedKind
import com.intellij.polySymbols.js.JsSymbolKinds

abstract class JSSymbolBase<T : JSElement>(source: T)
  : JSAbstractSymbol<T>(source) {

  override val qualifiedKind: PolySymbolQualifiedKind
    get() = JsSymbolKinds.JS_SYMBOLS

}
