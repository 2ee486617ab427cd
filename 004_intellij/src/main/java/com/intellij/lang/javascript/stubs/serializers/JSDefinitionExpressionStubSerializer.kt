/*
 * Rebuilds definition-expression stubs from the stub stream by linking the DEFINITION_EXPRESSION
 * element type to JSDefinitionExpressionStubImpl.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSDefinitionExpression
import com.intellij.lang.javascript.psi.stubs.JSDefinitionExpressionStub
import com.intellij.lang.javascript.psi.stubs.impl.JSDefinitionExpressionStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * The element type is wrapped in a lambda, so it is evaluated only when JSStubSerializer invokes
 * it.
 */
class JSDefinitionExpressionStubSerializer : JSStubSerializer<JSDefinitionExpressionStub, JSDefinitionExpression>({ JSElementTypesImpl.DEFINITION_EXPRESSION }) {
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSDefinitionExpressionStub {
    // The stub constructor consumes this stub's data from dataStream, so the stream must already
    // sit at that data, and no element type is passed.
    return JSDefinitionExpressionStubImpl(dataStream, parentStub)
  }
}
