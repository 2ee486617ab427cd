/*
 * Converts a refreshable compiler boolean literal type into the IDE's boolean literal type and
 * keeps whether the literal is fresh.
 */
package com.intellij.javascript.types.impl.refreshable

import com.intellij.javascript.types.TSBooleanLiteralType
import com.intellij.javascript.types.impl.JS_TYPE_SOURCE
import com.intellij.javascript.types.impl.isFreshLiteralType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSBooleanLiteralTypeImpl
import com.intellij.lang.typescript.tsc.gen.TypeImpl
import com.intellij.lang.typescript.tsc.gen.TypeObjectProperty
import com.intellij.lang.typescript.tsc.gen.asFreshableIntrinsicType
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.openapi.project.Project

internal class TSBooleanLiteralRefreshableTypeImpl(
  tscType: TscRefreshableType<*>,
  project: Project,
) : TSCompilerRefreshableType(tscType, project), TSBooleanLiteralType {

  override fun asJSType(): JSType {
    // The raw value property is used when it holds a Boolean. Otherwise the intrinsic name is
    // parsed, so "true" in any letter case gives true, and any other text or null gives false.
    val value = (tscType as TypeImpl).data[TypeObjectProperty.value] as? Boolean
             ?: java.lang.Boolean.parseBoolean(tscType.asFreshableIntrinsicType().intrinsicName)

    return JSBooleanLiteralTypeImpl(
      value,
      isFreshLiteralType(tscType),
      JS_TYPE_SOURCE
    )
  }
}
