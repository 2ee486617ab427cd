/*
 * Converts a refreshable compiler enum member number literal into the IDE's enum number literal
 * type, carrying the enum and field names.
 */
package com.intellij.javascript.types.impl.refreshable

import com.intellij.javascript.types.TSEnumNumberLiteralType
import com.intellij.javascript.types.impl.getEnumAndFieldNames
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptEnumNumberLiteralType
import com.intellij.lang.typescript.tsc.gen.NumberLiteralType
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.openapi.project.Project

internal class TSEnumNumberLiteralRefreshableTypeImpl(
  tscType: TscRefreshableType<*>,
  project: Project,
) : TSCompilerRefreshableType(tscType, project), TSEnumNumberLiteralType {

  override fun asJSType(): JSType? {
    val value = (tscType as NumberLiteralType).value
    // The value may be an Int or a Double. An Int 3 becomes 3.0 with text "3", while a Double such
    // as 1.5 carries no text.
    val doubleValue = if (value is Int) value.toDouble() else value as Double
    val valueAsString = if (value is Int) value.toString() else null
    // Returns null when the enum and field names cannot be found, so callers must handle a missing
    // JS type.
    val (enumName, fieldName) = tscType.getEnumAndFieldNames() ?: return null
    return TypeScriptEnumNumberLiteralType(
      doubleValue,
      enumName,
      fieldName,
      buildJSTypeSource(),
      valueAsString
    )
  }
}
