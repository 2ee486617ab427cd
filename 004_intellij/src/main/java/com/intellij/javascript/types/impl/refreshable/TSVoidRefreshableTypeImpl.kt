/*
 * Wraps a refreshable compiler void type. Its JS form is the factory's void type, tagged with the
 * JS_TYPE_SOURCE imported from the non-refreshable implementation package.
 */
package com.intellij.javascript.types.impl.refreshable

import com.intellij.javascript.types.TSVoidType
import com.intellij.javascript.types.impl.JS_TYPE_SOURCE
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.openapi.project.Project

internal class TSVoidRefreshableTypeImpl(tscType: TscRefreshableType<*>, project: Project) :
  TSCompilerRefreshableType(tscType, project), TSVoidType {
  override fun asJSType(): JSType = JSNamedTypeFactory.createVoidType(JS_TYPE_SOURCE)
}
