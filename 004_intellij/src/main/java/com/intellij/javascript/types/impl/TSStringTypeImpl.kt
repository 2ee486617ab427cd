/*
 * Wraps the compiler's string type. Its JS form is the factory's primitive string type, tagged
 * with the shared JS_TYPE_SOURCE.
 */
package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSStringType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.openapi.project.Project

internal class TSStringTypeImpl(tscType: Type, project: Project) : TSCompilerType<Type>(tscType, project), TSStringType {
  override fun asJSType(): JSType = JSNamedTypeFactory.createStringPrimitiveType(JS_TYPE_SOURCE)
}
