/*
 * Restores literal-expression stubs from the stub stream, using LITERAL_EXPRESSION from
 * JSElementTypesImpl as the element type for the base class.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.stubs.JSLiteralExpressionStub
import com.intellij.lang.javascript.psi.stubs.impl.JSLiteralExpressionStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

internal class JSLiteralExpressionStubSerializer : JSStubSerializer<JSLiteralExpressionStub?, JSLiteralExpression>({ JSElementTypesImpl.LITERAL_EXPRESSION }) {
  // Returns a non-null stub even though the type parameter is nullable; no element type is passed
  // to the constructor.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSLiteralExpressionStub =
    JSLiteralExpressionStubImpl(dataStream, parentStub)
}
