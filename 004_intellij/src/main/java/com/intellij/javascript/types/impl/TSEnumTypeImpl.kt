/*
 * Converts a compiler enum type by looking at the PSI element its type source points to, not at
 * the compiler data itself.
 */
package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSEnumType
import com.intellij.lang.javascript.psi.JSElementBase
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnum
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnumField
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.openapi.project.Project

internal class TSEnumTypeImpl(tscType: Type, project: Project) : TSCompilerType<Type>(tscType, project), TSEnumType {
  override fun asJSType(): JSType? {
    // A single enum member gives the type of its constant value, or null if it has none; a whole
    // enum gives its namespace type; any other element, or none, gives null.
    return when (val sourceElement = buildJSTypeSource().sourceElement) {
      is TypeScriptEnumField -> sourceElement.constantValue?.getExpandedJSType(null)
      is TypeScriptEnum -> JSNamedTypeFactory.buildProvidedNamespace(sourceElement as JSElementBase, true)
      else -> null
    }
  }
}
