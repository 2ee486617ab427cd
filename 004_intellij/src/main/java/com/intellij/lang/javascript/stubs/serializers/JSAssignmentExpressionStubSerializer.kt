/*
 * Rebuilds assignment-expression stubs from the stub stream by linking the ASSIGNMENT_EXPRESSION
 * element type to JSAssignmentExpressionStubImpl.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSAssignmentExpression
import com.intellij.lang.javascript.psi.stubs.JSAssignmentExpressionStub
import com.intellij.lang.javascript.psi.stubs.impl.JSAssignmentExpressionStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * Passing the element type as a lambda means JSElementTypesImpl.ASSIGNMENT_EXPRESSION is not
 * touched while this serializer is created.
 */
class JSAssignmentExpressionStubSerializer : JSStubSerializer<JSAssignmentExpressionStub, JSAssignmentExpression>({ JSElementTypesImpl.ASSIGNMENT_EXPRESSION }) {
  // The stub constructor reads its fields from dataStream, and no element type is handed over
  // here.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSAssignmentExpressionStub {
    return JSAssignmentExpressionStubImpl(dataStream, parentStub)
  }
}
