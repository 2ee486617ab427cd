/*
 * Predicate object that returns true only for TypeScriptInterface values, so null gives false.
 */
package com.intellij.javascript.web.js

import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface

object WebJSResolveUtilGetAugmentedInterfacesInlinedFilterIsInstanceClosure : (Any?) -> Boolean {
  override fun invoke(it: Any?): Boolean = it is TypeScriptInterface
}
