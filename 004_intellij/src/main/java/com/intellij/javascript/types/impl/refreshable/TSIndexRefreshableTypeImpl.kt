/*
 * Turns a compiler index type into a JSType. The operand type is read from the wrapped compiler
 * type, converted through the project's TypeScriptCompilerTypeConverter service, and then wrapped
 * in a type operator type that is not substituted.
 */
package com.intellij.javascript.types.impl.refreshable

import com.intellij.javascript.types.TSIndexType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.TypeScriptTypeOperatorJSTypeImplNoSubstitute
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.gen.IndexType
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.lang.typescript.tsc.refreshable.withType
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

internal class TSIndexRefreshableTypeImpl(
  tscType: TscRefreshableType<*>, project: Project,
) : TSCompilerRefreshableType(tscType, project), TSIndexType {

  override fun asJSType(): JSType? {
    val jsTypeService = project.service<TypeScriptCompilerTypeConverter>()
    // withType narrows the wrapped compiler type to IndexType so its type property can be read by
    // reference.
    val referencedType = jsTypeService.toJSType(refreshableType.withType<IndexType>().getType(IndexType::type))
    // If the operand cannot be converted, no operator type is built and null is returned.
    return referencedType?.let {
      TypeScriptTypeOperatorJSTypeImplNoSubstitute(it, buildJSTypeSource())
    }
  }
}
