/*
 * Wraps a compiler substitution type and shows it to the JS type system as the generic parameter
 * that its base type was declared with.
 */
package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSSubstitutionType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.gen.SubstitutionType
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

class TSSubstitutionTypeImpl(
  tscType: SubstitutionType,
  project: Project,
) : TSCompilerType<SubstitutionType>(tscType, project), TSSubstitutionType {

  /**
   * The base type's first symbol declaration is mapped to PSI and passed with no constraint. The
   * result is null when there is no declaration, or when neither that element nor its parent is a
   * generic or mapped type parameter.
   */
  override fun asJSType(): JSType? =
    getTypeFromGenericParameter(tscType.baseType.symbol?.declarations?.firstOrNull()
                                  ?.let { project.service<TypeScriptCompilerTypeConverter>().findPsiElement(it) }, null)
}
