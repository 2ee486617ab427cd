/*
 * Converts a compiler substitution type to a JSType by finding PSI for its base type's declaration
 * and building the type from it as a generic parameter.
 */
package com.intellij.javascript.types.impl.refreshable

import com.intellij.javascript.types.TSSubstitutionType
import com.intellij.javascript.types.impl.getTypeFromGenericParameter
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.gen.SubstitutionType
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.lang.typescript.tsc.refreshable.withType
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

class TSSubstitutionRefreshableTypeImpl(tscType: TscRefreshableType<*>, project: Project)
  : TSCompilerRefreshableType(tscType, project), TSSubstitutionType {
  override fun asJSType(): JSType? {
    // the first declaration of the base type's symbol, if any
    val baseTypeDeclaration = refreshableType.withType<SubstitutionType, _> {
      // Any null step, such as a symbol or declaration list that is missing, makes the result
      // null.
      getType { it.baseType }.symbol?.declarations?.firstOrNull()
    }
    val baseTypePsi = baseTypeDeclaration?.let {
      // No refreshable context is passed, so the lookup relies on the declaration alone.
      project.service<TypeScriptCompilerTypeConverter>().findPsiElement(it, null)
    }
    // baseTypePsi may be null here, either because no declaration was found or because the
    // converter could not resolve it.
    return getTypeFromGenericParameter(baseTypePsi, null)
  }
}
