/*
 * Maps the compiler's symbol primitive type to the JS symbol primitive; unlike the boolean and
 * bigint wrappers, its type source is built from the wrapped type and project.
 */
package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSESSymbolType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.openapi.project.Project

internal class TSESSymbolTypeImpl(tscType: Type, project: Project) :
  TSCompilerType<Type>(tscType, project), TSESSymbolType {

  override fun asJSType(): JSType {
    return JSNamedTypeFactory.createSymbolPrimitiveType(buildJSTypeSource())
  }
}
