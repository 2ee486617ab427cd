/*
 * Maps the compiler's general bigint type to the plain JS bigint primitive, built with the fixed
 * JS_TYPE_SOURCE rather than a source derived from the wrapped type.
 */
package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSBigIntType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.openapi.project.Project

internal class TSBigIntTypeImpl(tscType: Type, project: Project) :
  TSCompilerType<Type>(tscType, project), TSBigIntType {
  override fun asJSType(): JSType {
    return JSNamedTypeFactory.createBigIntPrimitiveType(JS_TYPE_SOURCE)
  }
}
