/*
 * Converts a compiler number literal type into a number literal JSType. The value and the
 * fresh-literal flag are both read once, at construction.
 */
package com.intellij.javascript.types.impl.refreshable

import com.intellij.javascript.types.TSNumberLiteralType
import com.intellij.javascript.types.impl.JS_TYPE_SOURCE
import com.intellij.javascript.types.impl.isFreshLiteralType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSNumberLiteralTypeImpl
import com.intellij.lang.typescript.tsc.gen.NumberLiteralType
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.openapi.project.Project

internal class TSNumberLiteralRefreshableTypeImpl(
  tscType: TscRefreshableType<*>, project: Project,
) : TSCompilerRefreshableType(tscType, project), TSNumberLiteralType {

  val value: Number = (tscType.value as NumberLiteralType).value
  private val isFreshLiteralType = (tscType.value as Type).isFreshLiteralType()

  override fun asJSType(): JSType {
    val value = this.value
    // The compiler value is expected to be either Int or Double; an Int such as 3 becomes 3.0, and
    // any other Number subtype fails the Double cast.
    val doubleValue = if (value is Int) value.toDouble() else value as Double
    // Only an Int keeps a text form, such as "3"; a Double such as 2.5 gets null text.
    val textValue = if (value is Int) value.toString() else null
    return JSNumberLiteralTypeImpl(doubleValue, isFreshLiteralType, JS_TYPE_SOURCE, textValue)
  }
}
