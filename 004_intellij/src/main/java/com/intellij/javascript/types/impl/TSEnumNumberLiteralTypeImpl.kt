/*
 * Converts a numeric enum member literal into the JS enum number literal, which needs the enum and
 * member names as well as the value.
 */
package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSEnumNumberLiteralType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptEnumNumberLiteralType
import com.intellij.lang.typescript.tsc.gen.NumberLiteralType
import com.intellij.openapi.project.Project

internal class TSEnumNumberLiteralTypeImpl(tscType: NumberLiteralType, project: Project) :
  TSCompilerType<NumberLiteralType>(tscType, project), TSEnumNumberLiteralType {

  override fun asJSType(): JSType? {
    val value = tscType.value
    // The value is taken to be Int or Double; an Int such as 3 becomes 3.0 and also keeps "3" as
    // text, while a Double keeps no text.
    val doubleValue: Double = if (value is Int) value.toDouble() else (value as Double)
    val optionalText: String? = if (value is Int) value.toString() else null
    // Without enum and member names no JS type is built, so the result is null.
    val (enumName, constantName) = tscType.getEnumAndFieldNames() ?: return null
    return TypeScriptEnumNumberLiteralType(doubleValue, enumName, constantName, buildJSTypeSource(), optionalText)
  }
}
