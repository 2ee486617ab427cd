/*
 * Stands for a compiler conditional type, which is not resolved into its branches here: converting
 * it always gives the simple JS any type.
 */
package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSConditionalType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSAnyType
import com.intellij.lang.typescript.tsc.gen.ConditionalType
import com.intellij.openapi.project.Project

internal class TSConditionalTypeImpl(tscType: ConditionalType, project: Project) :
  TSCompilerType<ConditionalType>(tscType, project), TSConditionalType {
  override fun asJSType(): JSType = JSAnyType.getSimple()
}
