/*
 * Maps the compiler never type to the never JSType, reading nothing from the wrapped compiler type
 * and using the shared JS_TYPE_SOURCE instead of a source built from this type.
 */
package com.intellij.javascript.types.impl.refreshable

import com.intellij.javascript.types.TSNeverType
import com.intellij.javascript.types.impl.JS_TYPE_SOURCE
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.openapi.project.Project

internal class TSNeverRefreshableTypeImpl(
  tscType: TscRefreshableType<*>, project: Project,
) : TSCompilerRefreshableType(tscType, project), TSNeverType {

  override fun asJSType(): JSType {
    return JSNamedTypeFactory.createNeverType(JS_TYPE_SOURCE)
  }
}
