/*
 * Wraps a string literal type from the compiler. It converts it to a JS string literal type with
 * the same value and freshness flag, tagged with the shared JS_TYPE_SOURCE.
 */
package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSStringLiteralType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSStringLiteralTypeImpl
import com.intellij.lang.typescript.tsc.gen.StringLiteralType
import com.intellij.openapi.project.Project

internal class TSStringLiteralTypeImpl(tscType: StringLiteralType, project: Project) :
  TSCompilerType<StringLiteralType>(tscType, project), TSStringLiteralType {
  override fun asJSType(): JSType = JSStringLiteralTypeImpl(tscType.value, tscType.isFreshLiteralType(), JS_TYPE_SOURCE)
}
