/*
 * Wraps a typed entity in a new symbol on each call.
 */
package com.intellij.polySymbols.js.symbols

import com.intellij.lang.javascript.psi.ecma6.JSTypedEntity

fun JSTypedEntity.asJSSymbol(): JSTypedEntitySymbol =
  JSTypedEntitySymbol(this)
