/*
 * Wraps a compiler type as the TypeScript unknown type.
 */
package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSUnknownType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSUnknownType
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.openapi.project.Project

internal class TSUnknownTypeImpl(
  tscType: Type,
  project: Project,
) : TSCompilerType<Type>(tscType, project), TSUnknownType {

  /**
   * Each conversion returns the same shared TS_INSTANCE rather than building a new type object.
   */
  override fun asJSType(): JSType {
    return JSUnknownType.TS_INSTANCE
  }
}
