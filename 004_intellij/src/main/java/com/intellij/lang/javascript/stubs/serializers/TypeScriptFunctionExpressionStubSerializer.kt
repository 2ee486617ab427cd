/*
 * Rebuilds function expression stubs from the stub stream. The element type comes from a lambda
 * without a cast, and all field reading happens in the stub implementation.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionExpression
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionExpressionStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptFunctionExpressionStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class TypeScriptFunctionExpressionStubSerializer
: JSStubSerializer<TypeScriptFunctionExpressionStub, TypeScriptFunctionExpression>({ JSElementTypesImpl.TYPESCRIPT_FUNCTION_EXPRESSION }) {

  // Only the stream and the parent stub go to the constructor, and no element type is passed.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptFunctionExpressionStub {
    return TypeScriptFunctionExpressionStubImpl(dataStream, parentStub)
  }
}
