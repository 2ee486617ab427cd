/*
 * Converts a compiler true or false literal type into the JS boolean literal type, keeping whether
 * the literal is fresh.
 */
package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSBooleanLiteralType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSBooleanLiteralTypeImpl
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.lang.typescript.tsc.gen.TypeImpl
import com.intellij.lang.typescript.tsc.gen.TypeObjectProperty
import com.intellij.lang.typescript.tsc.gen.asFreshableIntrinsicType
import com.intellij.openapi.project.Project

/**
 * The wrapped type must be a TypeImpl, since the cast fails otherwise; in the fallback, an
 * intrinsic name parses as true only when it equals "true" ignoring case, and any other text gives
 * false.
 */
internal class TSBooleanLiteralTypeImpl(tscType: Type, project: Project) : TSCompilerType<Type>(tscType, project),
                                                                           TSBooleanLiteralType {
  // Falls back to the intrinsic name when the raw data holds no boolean value
  override fun asJSType(): JSType =
    JSBooleanLiteralTypeImpl((tscType as TypeImpl).data[TypeObjectProperty.value] as? Boolean
                             ?: tscType.asFreshableIntrinsicType().intrinsicName.toBoolean(),
                             isFreshLiteralType(tscType),
                             JS_TYPE_SOURCE)
}
