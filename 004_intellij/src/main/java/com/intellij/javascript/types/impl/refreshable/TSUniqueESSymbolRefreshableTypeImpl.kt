/*
 * Wraps a refreshable compiler type for a unique symbol. Its JS form is a unique symbol type with
 * a source built for this wrapper, the shared type context and false as its flag.
 */
package com.intellij.javascript.types.impl.refreshable

import com.intellij.javascript.types.TSUniqueESSymbolType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSTypeContext
import com.intellij.lang.javascript.psi.types.JSUniqueSymbolTypeImpl
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.openapi.project.Project

internal class TSUniqueESSymbolRefreshableTypeImpl(tscType: TscRefreshableType<*>, project: Project) :
  TSCompilerRefreshableType(tscType, project), TSUniqueESSymbolType {
  override fun asJSType(): JSType = JSUniqueSymbolTypeImpl(buildJSTypeSource(), JSTypeContext.INSTANCE, false)
}
