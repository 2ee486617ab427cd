/*
 * Represents a compiler string literal type and turns it into a JSStringLiteralTypeImpl that
 * carries the literal text and its freshness.
 */
package com.intellij.javascript.types.impl.refreshable

import com.intellij.javascript.types.TSStringLiteralType
import com.intellij.javascript.types.impl.JS_TYPE_SOURCE
import com.intellij.javascript.types.impl.isFreshLiteralType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSStringLiteralTypeImpl
import com.intellij.lang.typescript.tsc.gen.StringLiteralType
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.openapi.project.Project

class TSStringLiteralRefreshableTypeImpl(tscType: TscRefreshableType<*>, project: Project) 
  : TSCompilerRefreshableType(tscType, project), TSStringLiteralType {
  /**
   * Both values are read once at construction; the casts throw if the wrapped value is not a
   * string literal type.
   */
  private val value: String = (tscType.value as StringLiteralType).value
  private val isFreshLiteralType: Boolean = (tscType.value as Type).isFreshLiteralType()

  override fun asJSType(): JSType {
    // Uses the shared JS_TYPE_SOURCE rather than a source built from a declaration.
    return JSStringLiteralTypeImpl(value, isFreshLiteralType, JS_TYPE_SOURCE)
  }
}
