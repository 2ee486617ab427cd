/*
 * Wraps the compiler's never type. Its JS form is the factory's named never type, tagged with the
 * shared JS_TYPE_SOURCE instead of a source built for this wrapper.
 */
package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSNeverType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.openapi.project.Project

internal class TSNeverTypeImpl(tscType: Type, project: Project) : TSCompilerType<Type>(tscType, project), TSNeverType {
  override fun asJSType(): JSType = JSNamedTypeFactory.createNeverType(JS_TYPE_SOURCE)
}
