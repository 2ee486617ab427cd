/*
 * Wraps a compiler type as the void type and converts it to the IDE's named void type.
 */
package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSVoidType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.openapi.project.Project

internal class TSVoidTypeImpl(
  tscType: Type,
  project: Project,
) : TSCompilerType<Type>(tscType, project), TSVoidType {

  /**
   * Uses the shared JS_TYPE_SOURCE constant instead of a source built from this compiler type.
   */
  override fun asJSType(): JSType {
    return JSNamedTypeFactory.createVoidType(JS_TYPE_SOURCE)
  }
}
