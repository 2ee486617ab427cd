package com.intellij.javascript

import com.intellij.lang.javascript.psi.JSElement
import com.intellij.model.Symbol
import com.intellij.polySymbols.js.symbols.JSAbstractSymbol

/**
 * The JavaScript element that a symbol comes from: a JS symbol's declaring element, if it has one.
 */
val Symbol.jsPsiContext: JSElement?
  get() = (this as? JSAbstractSymbol<*>)?.psiSource
