/*
 * Wraps a refreshable compiler type as the bigint primitive type.
 */
package com.intellij.javascript.types.impl.refreshable

import com.intellij.javascript.types.TSBigIntType
import com.intellij.javascript.types.impl.JS_TYPE_SOURCE
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.openapi.project.Project

internal class TSBigIntRefreshableTypeImpl(
  tscType: TscRefreshableType<*>,
  project: Project,
) : TSCompilerRefreshableType(tscType, project), TSBigIntType {

  /**
   * Conversion never reads the compiler type and always builds the named bigint primitive with the
   * shared JS_TYPE_SOURCE.
   */
  override fun asJSType(): JSType {
    return JSNamedTypeFactory.createBigIntPrimitiveType(JS_TYPE_SOURCE)
  }
}
