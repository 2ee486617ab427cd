/*
 * A predicate that accepts a value only when it is a JSPrimitiveLiteralType, with any type
 * argument; null is rejected.
 */
package com.intellij.polySymbols.js.types

import com.intellij.lang.javascript.psi.types.JSPrimitiveLiteralType

object TypeScriptSymbolTypeSupportGetEnumValuesLambdaInlinedFilterIsInstanceClosure0x1 : (Any?) -> Boolean {
  override fun invoke(type: Any?): Boolean =
    type is JSPrimitiveLiteralType<*>
}
