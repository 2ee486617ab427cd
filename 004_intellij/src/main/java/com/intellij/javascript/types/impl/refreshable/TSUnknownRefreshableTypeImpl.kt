/*
 * Wraps a refreshable compiler unknown type. Its JS form is the same shared TypeScript unknown
 * instance on every call, so no source is built.
 */
package com.intellij.javascript.types.impl.refreshable

import com.intellij.javascript.types.TSUnknownType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSUnknownType
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.openapi.project.Project

internal class TSUnknownRefreshableTypeImpl(tscType: TscRefreshableType<*>, project: Project) :
  TSCompilerRefreshableType(tscType, project), TSUnknownType {
  override fun asJSType(): JSType = JSUnknownType.TS_INSTANCE
}
