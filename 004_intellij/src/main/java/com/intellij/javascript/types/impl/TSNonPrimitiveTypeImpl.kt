/*
 * Wraps an intrinsic compiler type for the non-primitive object type. The JS form uses a source
 * built for this wrapper and the shared type context. Any other intrinsic name gives null, so
 * callers must allow for a missing JS type.
 */
package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSNonPrimitiveType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSTypeContext
import com.intellij.lang.javascript.psi.types.TypeScriptObjectJSTypeImpl
import com.intellij.lang.typescript.tsc.gen.IntrinsicType
import com.intellij.openapi.project.Project

internal class TSNonPrimitiveTypeImpl(tscType: IntrinsicType, project: Project) :
  TSCompilerType<IntrinsicType>(tscType, project), TSNonPrimitiveType {
  // only the intrinsic named "object" has a JS type
  override fun asJSType(): JSType? =
    if (tscType.intrinsicName == "object") TypeScriptObjectJSTypeImpl(buildJSTypeSource(), JSTypeContext.INSTANCE) else null
}
