/*
 * Converts a TypeScript compiler template literal type into the JS type model. The literal's text
 * pieces and its embedded types are read from the refreshable compiler type. Each embedded type is
 * converted by the project's TypeScriptCompilerTypeConverter, and both lists go to
 * TypeScriptTemplateLiteralJSTypeImpl with a source from buildJSTypeSource.
 */
package com.intellij.javascript.types.impl.refreshable

import com.intellij.javascript.types.TSTemplateLiteralType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.TypeScriptTemplateLiteralJSTypeImpl
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.gen.TemplateLiteralType
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.lang.typescript.tsc.refreshable.withType
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

class TSTemplateLiteralRefreshableTypeImpl(
  tscType: TscRefreshableType<*>,
  project: Project
) : TSCompilerRefreshableType(tscType, project), TSTemplateLiteralType {

  override fun asJSType(): JSType {
    val texts = refreshableType.withType<TemplateLiteralType, _> { value.texts }
    // Embedded types the converter returns null for are dropped, so this list can be shorter than
    // the compiler's.
    val types = refreshableType.withType<TemplateLiteralType>().getTypesUnordered { it.types }.mapNotNull { project.service<TypeScriptCompilerTypeConverter>().toJSType(it) }
    return TypeScriptTemplateLiteralJSTypeImpl.createType(texts, types, false, buildJSTypeSource())
  }
}
