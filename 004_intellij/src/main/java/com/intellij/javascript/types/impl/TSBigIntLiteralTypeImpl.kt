/*
 * Converts a compiler bigint literal type into the JS bigint literal type, rebuilding its signed
 * value from a magnitude and a separate sign flag.
 */
package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSBigIntLiteralType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSBigIntLiteralTypeImpl
import com.intellij.lang.typescript.tsc.gen.LiteralType
import com.intellij.lang.typescript.tsc.gen.PseudoBigInt
import com.intellij.openapi.project.Project
import java.math.BigInteger

internal class TSBigIntLiteralTypeImpl(tscType: LiteralType, project: Project) :
  TSCompilerType<LiteralType>(tscType, project), TSBigIntLiteralType {

  override fun asJSType(): JSType {
    // The base-10 text is read as the magnitude and the negative flag supplies the sign, so text
    // "5" with negative set gives -5.
    val positiveValue = BigInteger((tscType.value as PseudoBigInt).base10Value)
    val value = if ((tscType.value as PseudoBigInt).negative) positiveValue.negate() else positiveValue
    // The decimal text passed along is taken from the signed value, so it includes the minus sign
    // when there is one.
    return JSBigIntLiteralTypeImpl(value, isFreshLiteralType(tscType), JS_TYPE_SOURCE, value.toString(10))
  }
}
