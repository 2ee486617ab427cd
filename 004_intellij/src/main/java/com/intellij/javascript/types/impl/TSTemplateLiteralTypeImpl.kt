/*
 * Turns a compiler template literal type into a JS template literal type, converting each embedded
 * type through the converter service.
 */
package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSTemplateLiteralType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.TypeScriptTemplateLiteralJSTypeImpl
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.gen.TemplateLiteralType
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

class TSTemplateLiteralTypeImpl(
  tscType: TemplateLiteralType,
  project: Project,
) : TSCompilerType<TemplateLiteralType>(tscType, project), TSTemplateLiteralType {

  /**
   * Each embedded type is converted first to a TS wrapper and then to a JS type. Any that yield
   * null are dropped, so the factory can receive fewer types than the compiler type held,
   * alongside the unchanged texts.
   */
  override fun asJSType(): JSType =
    TypeScriptTemplateLiteralJSTypeImpl.createType(
      tscType.texts,
      tscType.types.mapNotNull { tscSubType ->
        project.service<TypeScriptCompilerTypeConverter>().toTSType(tscSubType)?.asJSType()
      }, false, buildJSTypeSource()
    )
}
