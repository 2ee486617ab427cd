/*
 * Converts a string enum member literal into the JS enum string literal, carrying its value
 * together with the enum and member names.
 */
package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSEnumStringLiteralType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptEnumStringLiteralType
import com.intellij.lang.typescript.tsc.gen.StringLiteralType
import com.intellij.openapi.project.Project

internal class TSEnumStringLiteralTypeImpl(tscType: StringLiteralType, project: Project) :
  TSCompilerType<StringLiteralType>(tscType, project), TSEnumStringLiteralType {

  override fun asJSType(): JSType? {
    // When the compiler type yields no enum and member names, no JS type is built and null is
    // returned.
    val (enumName, constantName) = tscType.getEnumAndFieldNames() ?: return null
    return TypeScriptEnumStringLiteralType(tscType.value, enumName, constantName, buildJSTypeSource())
  }
}
