/*
 * Maps the compiler number type to the number primitive JSType, ignoring the wrapped compiler type
 * and using the shared JS_TYPE_SOURCE instead of a source built from this type.
 */
package com.intellij.javascript.types.impl.refreshable

import com.intellij.javascript.types.TSNumberType
import com.intellij.javascript.types.impl.JS_TYPE_SOURCE
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.openapi.project.Project

internal class TSNumberRefreshableTypeImpl(
  tscType: TscRefreshableType<*>, project: Project,
) : TSCompilerRefreshableType(tscType, project), TSNumberType {

  override fun asJSType(): JSType {
    return JSNamedTypeFactory.createNumberPrimitiveType(JS_TYPE_SOURCE)
  }
}
