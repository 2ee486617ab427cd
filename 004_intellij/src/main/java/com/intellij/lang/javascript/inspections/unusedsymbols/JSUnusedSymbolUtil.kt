/*
 * Tells whether a named element is a variable declared with the using keyword. Any other element,
 * or a variable without a statement, gives false.
 */
package com.intellij.lang.javascript.inspections.unusedsymbols

import com.intellij.lang.javascript.psi.JSNamedElement
import com.intellij.lang.javascript.psi.JSVarStatement
import com.intellij.lang.javascript.psi.JSVariable

fun isJSVarDeclWithUsing(namedElement: JSNamedElement): Boolean {
  return (namedElement as? JSVariable)?.statement?.varKeyword == JSVarStatement.VarKeyword.USING
}
