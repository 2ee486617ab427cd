/*
 * Maps the compiler's general boolean type to the plain JS boolean primitive, built with the fixed
 * JS_TYPE_SOURCE rather than a source derived from the wrapped type.
 */
package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSBooleanType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.openapi.project.Project

internal class TSBooleanTypeImpl(tscType: Type, project: Project)
  : TSCompilerType<Type>(tscType, project),
    TSBooleanType {

  override fun asJSType(): JSType {
    return JSNamedTypeFactory.createBooleanPrimitiveType(JS_TYPE_SOURCE)
  }
}
