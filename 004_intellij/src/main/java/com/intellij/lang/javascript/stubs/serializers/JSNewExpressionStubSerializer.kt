/*
 * Restores new-expression stubs from the stub stream, with NEW_EXPRESSION from JSElementTypesImpl
 * as the base class's element type.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSNewExpression
import com.intellij.lang.javascript.psi.stubs.JSNewExpressionStub
import com.intellij.lang.javascript.psi.stubs.impl.JSNewExpressionStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

internal class JSNewExpressionStubSerializer : JSStubSerializer<JSNewExpressionStub<JSNewExpression?>, JSNewExpression>({ JSElementTypesImpl.NEW_EXPRESSION }) {
  // The stub constructor receives only the stream and the parent, and reads its own fields in the
  // order they were written.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSNewExpressionStub<JSNewExpression?> =
    JSNewExpressionStubImpl(dataStream, parentStub)
}
