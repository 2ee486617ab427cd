/*
 * Restores object-literal stubs from the stub stream, using OBJECT_LITERAL_EXPRESSION from
 * JSElementTypesImpl as the element type given to the base class.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.stubs.JSObjectLiteralExpressionStub
import com.intellij.lang.javascript.psi.stubs.impl.JSObjectLiteralExpressionStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

internal class JSObjectLiteralExpressionStubSerializer : JSStubSerializer<JSObjectLiteralExpressionStub?, JSObjectLiteralExpression>({ JSElementTypesImpl.OBJECT_LITERAL_EXPRESSION }) {
  // Returns a non-null stub despite the nullable type parameter; the element type is not passed to
  // the constructor.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSObjectLiteralExpressionStub =
    JSObjectLiteralExpressionStubImpl(dataStream, parentStub)
}
