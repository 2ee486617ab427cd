/*
 * Predicate object that returns true only for TypeScriptFunctionSignature values, so null and any
 * other value give false.
 */
package com.intellij.javascript.web.js

import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionSignature

object WebJSResolveUtilResolveSymbolMethodsFromAugmentationsInlinedFilterIsInstanceClosure : (Any?) -> Boolean {
  override fun invoke(it: Any?): Boolean = it is TypeScriptFunctionSignature
}
