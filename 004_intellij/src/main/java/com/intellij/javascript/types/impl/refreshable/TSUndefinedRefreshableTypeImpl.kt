package com.intellij.javascript.types.impl.refreshable

import com.intellij.javascript.types.TSUndefinedType
import com.intellij.javascript.types.impl.JS_TYPE_SOURCE
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.openapi.project.Project

/**
 * asJSType ignores the wrapped compiler type and builds the JS undefined type from the shared
 * JS_TYPE_SOURCE, not from a source built for this type.
 */
internal class TSUndefinedRefreshableTypeImpl(
  tscType: TscRefreshableType<*>,
  project: Project
) : TSCompilerRefreshableType(tscType, project), TSUndefinedType {

  override fun asJSType(): JSType = JSNamedTypeFactory.createUndefinedType(JS_TYPE_SOURCE)
}
