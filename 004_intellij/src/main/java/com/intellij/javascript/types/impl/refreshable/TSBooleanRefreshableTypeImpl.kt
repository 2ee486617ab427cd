/*
 * Wraps a refreshable compiler type as the boolean primitive type.
 */
package com.intellij.javascript.types.impl.refreshable

import com.intellij.javascript.types.TSBooleanType
import com.intellij.javascript.types.impl.JS_TYPE_SOURCE
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.openapi.project.Project

internal class TSBooleanRefreshableTypeImpl(
  tscType: TscRefreshableType<*>,
  project: Project,
) : TSCompilerRefreshableType(tscType, project), TSBooleanType {

  /**
   * Each call builds a new named boolean primitive with the shared JS_TYPE_SOURCE, without reading
   * the compiler type.
   */
  override fun asJSType(): JSType {
    return JSNamedTypeFactory.createBooleanPrimitiveType(JS_TYPE_SOURCE)
  }
}
