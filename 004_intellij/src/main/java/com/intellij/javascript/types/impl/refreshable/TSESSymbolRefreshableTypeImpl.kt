/*
 * Wraps a refreshable compiler type as the ES symbol primitive type.
 */
package com.intellij.javascript.types.impl.refreshable

import com.intellij.javascript.types.TSESSymbolType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.openapi.project.Project

internal class TSESSymbolRefreshableTypeImpl(
  tscType: TscRefreshableType<*>,
  project: Project,
) : TSCompilerRefreshableType(tscType, project), TSESSymbolType {

  /**
   * Unlike the other primitive wrappers here, the source is built from this compiler type and
   * project rather than the shared constant.
   */
  override fun asJSType(): JSType {
    return JSNamedTypeFactory.createSymbolPrimitiveType(buildJSTypeSource())
  }
}
