/*
 * Restores function-expression stubs from the stub stream, using FUNCTION_EXPRESSION from
 * JSElementTypesImpl as the element type supplied to the base class.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSFunctionExpression
import com.intellij.lang.javascript.psi.stubs.JSFunctionExpressionStub
import com.intellij.lang.javascript.psi.stubs.impl.JSFunctionExpressionStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

internal class JSFunctionExpressionStubSerializer : JSStubSerializer<JSFunctionExpressionStub<JSFunctionExpression?>, JSFunctionExpression>({ JSElementTypesImpl.FUNCTION_EXPRESSION }) {
  // The element type from the base class is passed into the stub so that the stub is tied to
  // FUNCTION_EXPRESSION.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSFunctionExpressionStub<JSFunctionExpression?> =
    JSFunctionExpressionStubImpl(dataStream, parentStub, elementType)
}
