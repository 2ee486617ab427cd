/*
 * Builds an enum string literal JSType from a compiler string literal type, pairing the literal's
 * text with the enum and member names recovered from the compiler type.
 */
package com.intellij.javascript.types.impl.refreshable

import com.intellij.javascript.types.TSEnumStringLiteralType
import com.intellij.javascript.types.impl.getEnumAndFieldNames
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptEnumStringLiteralType
import com.intellij.lang.typescript.tsc.gen.StringLiteralType
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.openapi.project.Project

internal class TSEnumStringLiteralRefreshableTypeImpl(
  tscType: TscRefreshableType<*>, project: Project,
) : TSCompilerRefreshableType(tscType, project), TSEnumStringLiteralType {

  override fun asJSType(): JSType? {
    // Without resolvable enum and member names there is nothing to build, so null is returned.
    val (enumName, field) = tscType.getEnumAndFieldNames() ?: return null

    return TypeScriptEnumStringLiteralType(
      (tscType as StringLiteralType).value, enumName,
      field, buildJSTypeSource())
  }
}
