/*
 * Converts a refreshable compiler bigint literal type into the IDE's bigint literal type. The
 * signed value is rebuilt from the magnitude and sign stored in the compiler's PseudoBigInt.
 */
package com.intellij.javascript.types.impl.refreshable

import com.intellij.javascript.types.TSBigIntLiteralType
import com.intellij.javascript.types.impl.JS_TYPE_SOURCE
import com.intellij.javascript.types.impl.isFreshLiteralType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSBigIntLiteralTypeImpl
import com.intellij.lang.typescript.tsc.gen.LiteralType
import com.intellij.lang.typescript.tsc.gen.PseudoBigInt
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.openapi.project.Project

import java.math.BigInteger

internal class TSBigIntLiteralRefreshableTypeImpl(
  tscType: TscRefreshableType<*>,
  project: Project,
) : TSCompilerRefreshableType(tscType, project), TSBigIntLiteralType {

  override fun asJSType(): JSType {
    // The cast assumes the current compiler type is a LiteralType whose value is a PseudoBigInt;
    // any other type throws a ClassCastException.
    val literalType = tscType as LiteralType
    val positiveValue = BigInteger((literalType.value as PseudoBigInt).base10Value)
    // The magnitude is a base-10 string with a separate sign flag, so base10Value "42" with
    // negative true gives -42.
    val value = if ((literalType.value as PseudoBigInt).negative) positiveValue.negate() else positiveValue
    // The last argument is the decimal text of the signed value, which is "-42" in that example.
    return JSBigIntLiteralTypeImpl(
      value,
      isFreshLiteralType(tscType),
      JS_TYPE_SOURCE,
      value.toString(10),
    )
  }
}
