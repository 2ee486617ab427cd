/*
 * Wraps the compiler's null type. Its JS form is the factory's named null type, tagged with the
 * shared JS_TYPE_SOURCE.
 */
package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSNullType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.openapi.project.Project

internal class TSNullTypeImpl(tscType: Type, project: Project) : TSCompilerType<Type>(tscType, project), TSNullType {
  override fun asJSType(): JSType = JSNamedTypeFactory.createNullType(JS_TYPE_SOURCE)
}
