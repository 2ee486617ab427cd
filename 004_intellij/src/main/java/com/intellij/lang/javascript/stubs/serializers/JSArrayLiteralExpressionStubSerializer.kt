/*
 * Rebuilds array-literal-expression stubs from the stub stream by linking the
 * ARRAY_LITERAL_EXPRESSION element type to JSArrayLiteralExpressionStubImpl.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression
import com.intellij.lang.javascript.psi.stubs.JSArrayLiteralExpressionStub
import com.intellij.lang.javascript.psi.stubs.impl.JSArrayLiteralExpressionStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * The element type is wrapped in a lambda, so it is read only when JSStubSerializer calls it.
 */
class JSArrayLiteralExpressionStubSerializer :
  JSStubSerializer<JSArrayLiteralExpressionStub, JSArrayLiteralExpression>({ JSElementTypesImpl.ARRAY_LITERAL_EXPRESSION }) {
  // Only the stream and parent go to the constructor, which consumes this stub's data from
  // dataStream, and no element type is passed.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSArrayLiteralExpressionStub {
    return JSArrayLiteralExpressionStubImpl(dataStream, parentStub)
  }
}
