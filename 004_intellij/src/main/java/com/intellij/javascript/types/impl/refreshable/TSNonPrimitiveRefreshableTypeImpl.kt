/*
 * Converts a compiler intrinsic type that stands for a non-primitive into a JSType, selecting the
 * result by its intrinsic name.
 */
package com.intellij.javascript.types.impl.refreshable

import com.intellij.javascript.types.TSNonPrimitiveType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSTypeContext
import com.intellij.lang.javascript.psi.types.TypeScriptObjectJSTypeImpl
import com.intellij.lang.typescript.tsc.gen.IntrinsicType
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.lang.typescript.tsc.refreshable.withType
import com.intellij.openapi.project.Project

internal class TSNonPrimitiveRefreshableTypeImpl(
  tscType: TscRefreshableType<*>, project: Project,
) : TSCompilerRefreshableType(tscType, project), TSNonPrimitiveType {

  override fun asJSType(): JSType? {
    // Only the name "object" produces a TypeScriptObjectJSTypeImpl, with a source built from this
    // type. Any other intrinsic name gives null.
    return when (refreshableType.withType<IntrinsicType>().value.intrinsicName) {
      "object" -> TypeScriptObjectJSTypeImpl(buildJSTypeSource(), JSTypeContext.INSTANCE)
      else -> null
    }
  }
}
