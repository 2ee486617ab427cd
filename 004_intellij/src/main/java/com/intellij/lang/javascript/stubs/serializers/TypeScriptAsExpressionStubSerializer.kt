/*
 * Rebuilds TypeScript as-expression stubs from a stub input stream for TYPE_AS_EXPRESSION.
 * Writing, indexing and the external id come from JSStubSerializer.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.ecma6.TypeScriptAsExpression
import com.intellij.lang.javascript.psi.stubs.TypeScriptAsExpressionStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptAsExpressionStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.tree.IElementType

class TypeScriptAsExpressionStubSerializer
  : JSStubSerializer<TypeScriptAsExpressionStub, TypeScriptAsExpression>({ JSElementTypesImpl.TYPE_AS_EXPRESSION }) {

  // elementType is passed as an IElementType together with the stream and the parent stub.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptAsExpressionStub {
    return TypeScriptAsExpressionStubImpl(dataStream, parentStub, elementType as IElementType)
  }
}
