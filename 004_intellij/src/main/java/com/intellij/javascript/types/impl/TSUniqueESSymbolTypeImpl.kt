/*
 * Wraps a compiler type as a unique ES symbol type and converts it to the IDE's unique symbol
 * type.
 */
package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSUniqueESSymbolType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSTypeContext
import com.intellij.lang.javascript.psi.types.JSUniqueSymbolTypeImpl
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.openapi.project.Project

internal class TSUniqueESSymbolTypeImpl(
  tscType: Type,
  project: Project,
) : TSCompilerType<Type>(tscType, project), TSUniqueESSymbolType {

  /**
   * The source comes from the base class helper built on this compiler type, paired with the
   * shared type context and false as the last argument.
   */
  override fun asJSType(): JSType {
    return JSUniqueSymbolTypeImpl(buildJSTypeSource(), JSTypeContext.INSTANCE, false)
  }
}
