/*
 * Restores empty-expression stubs by handing the stream, the parent stub and the element type
 * taken from the base class to JSEmptyExpressionStubImpl.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.JSEmptyExpression
import com.intellij.lang.javascript.psi.stubs.impl.JSEmptyExpressionStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * The lambda casts the shared EMPTY_EXPRESSION type to JSElementType<JSEmptyExpression>. Because
 * of generic erasure, that cast is not checked at runtime, so the warning is suppressed.
 */
@Suppress("UNCHECKED_CAST")
internal class JSEmptyExpressionStubSerializer : JSStubSerializer<JSEmptyExpressionStubImpl, JSEmptyExpression>({ JSElementTypesImpl.EMPTY_EXPRESSION as JSElementType<JSEmptyExpression> }) {
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSEmptyExpressionStubImpl =
    JSEmptyExpressionStubImpl(dataStream, parentStub, elementType)
}
