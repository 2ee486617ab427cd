/*
 * Wraps a numeric literal type from the compiler, whose value arrives boxed as an Int or a Double.
 * It converts it to a JS number literal type and keeps the literal's freshness flag.
 */
package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSNumberLiteralType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSNumberLiteralTypeImpl
import com.intellij.lang.typescript.tsc.gen.NumberLiteralType
import com.intellij.openapi.project.Project

internal class TSNumberLiteralTypeImpl(tscType: NumberLiteralType, project: Project) :
  TSCompilerType<NumberLiteralType>(tscType, project), TSNumberLiteralType {
  override fun asJSType(): JSType {
    // only an Int keeps its exact text
    val value = tscType.value
    // For example, Int 3 gives 3.0 with the text "3", and Double 2.5 gives 2.5 with null text. A
    // value of any other type fails the cast.
    return JSNumberLiteralTypeImpl(if (value is Int) value.toDouble() else value as Double, tscType.isFreshLiteralType(), JS_TYPE_SOURCE,
                                   if (value is Int) value.toString() else null)
  }
}
