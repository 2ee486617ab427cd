/*
 * Wraps the compiler's number type. Its JS form is the factory's primitive number type, tagged
 * with the shared JS_TYPE_SOURCE.
 */
package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSNumberType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.openapi.project.Project

internal class TSNumberTypeImpl(tscType: Type, project: Project) : TSCompilerType<Type>(tscType, project), TSNumberType {
  override fun asJSType(): JSType = JSNamedTypeFactory.createNumberPrimitiveType(JS_TYPE_SOURCE)
}
