/*
 * Wraps a variable in a new symbol on each call.
 */
package com.intellij.polySymbols.js.symbols

import com.intellij.lang.javascript.psi.JSVariable

fun JSVariable.asJSSymbol(): JSVariableSymbol =
  JSVariableSymbol(this)
