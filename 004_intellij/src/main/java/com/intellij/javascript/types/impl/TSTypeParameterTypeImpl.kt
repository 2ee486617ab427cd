/*
 * Wraps a compiler type parameter. Its constraint is exposed as a converted TS type, while its JS
 * form is always the simple any type.
 */
package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSType
import com.intellij.javascript.types.TSTypeParameterType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSAnyType
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.gen.TypeParameter
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

class TSTypeParameterTypeImpl(tscType: TypeParameter, project: Project)
  : TSCompilerType<TypeParameter>(tscType, project), TSTypeParameterType {

  /**
   * Null when the parameter has no constraint or when the converter gives no type for it.
   */
  val constraint: TSType?
    get() = tscType.constraint?.let {
      project.service<TypeScriptCompilerTypeConverter>().toTSType(it)
    }

  override fun asJSType(): JSType = JSAnyType.getSimple()
}
