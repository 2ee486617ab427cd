/*
 * Wraps a compiler undefined type and maps it to the JS named undefined type. That type is built
 * with the shared empty explicitly-declared source, not one derived from declarations.
 */
package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSUndefinedType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.openapi.project.Project

class TSUndefinedTypeImpl(
  tscType: Type,
  project: Project,
) : TSCompilerType<Type>(tscType, project), TSUndefinedType {

  override fun asJSType(): JSType =
    JSNamedTypeFactory.createUndefinedType(JS_TYPE_SOURCE)
}
