/*
 * Rebuilds call-expression stubs from the stub stream by linking the CALL_EXPRESSION element type
 * to JSCallExpressionStubImpl.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.stubs.JSCallExpressionStub
import com.intellij.lang.javascript.psi.stubs.impl.JSCallExpressionStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * Passing the element type as a lambda keeps JSElementTypesImpl.CALL_EXPRESSION from being read at
 * construction.
 */
class JSCallExpressionStubSerializer : JSStubSerializer<JSCallExpressionStub, JSCallExpression>({ JSElementTypesImpl.CALL_EXPRESSION }) {
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSCallExpressionStub {
    // Only the stream and parent reach the stub constructor, which reads its own data, and no
    // element type is passed.
    return JSCallExpressionStubImpl(dataStream, parentStub)
  }
}
