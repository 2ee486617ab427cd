/*
 * Converts a compiler index type by converting the type it applies to and wrapping that in a type
 * operator JS type with this type's source.
 */
package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSIndexType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.TypeScriptTypeOperatorJSTypeImplNoSubstitute
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.gen.IndexType
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

internal class TSIndexTypeImpl(tscType: IndexType, project: Project) : TSCompilerType<IndexType>(tscType, project), TSIndexType {

  override fun asJSType(): JSType? {
    val typeProvider = project.service<TypeScriptCompilerTypeConverter>()
    // The operand goes through the converter to an IDE type and then to a JS type; if either step
    // yields null, the whole result is null.
    val referencedType = typeProvider.toTSType(tscType.type)?.asJSType() ?: return null
    return TypeScriptTypeOperatorJSTypeImplNoSubstitute(referencedType, buildJSTypeSource())
  }
}
