/*
 * Converts a compiler-backed enum type into a JSType by inspecting the PSI element behind the type
 * source built for it. An enum member yields the expanded type of its constant value, and a whole
 * enum yields a provided namespace type.
 */
package com.intellij.javascript.types.impl.refreshable

import com.intellij.javascript.types.TSEnumType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnum
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnumField
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.openapi.project.Project

class TSEnumRefreshableTypeImpl(
  tscType: TscRefreshableType<*>, project: Project,
) : TSCompilerRefreshableType(tscType, project), TSEnumType {

  override fun asJSType(): JSType? {
    val source = buildJSTypeSource()
    val sourceElement = source.sourceElement
    // A member without a constant value, or whose expansion gives null, falls through to the enum
    // check below.
    if (sourceElement is TypeScriptEnumField) {
      sourceElement.constantValue?.getExpandedJSType(null)?.let { return it }
    }
    // Any source element other than a TypeScriptEnum ends here as null.
    return (sourceElement as? TypeScriptEnum)?.let {
      JSNamedTypeFactory.buildProvidedNamespace(it, true)
    }
  }
}
