/*
 * Rebuilds var statement stubs from a stub input stream for VAR_STATEMENT. Writing, indexing and
 * the external id come from JSStubSerializer.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSVarStatement
import com.intellij.lang.javascript.psi.stubs.JSVarStatementStub
import com.intellij.lang.javascript.psi.stubs.impl.JSVarStatementStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.tree.IElementType

class JSVarStatementStubSerializer
  : JSStubSerializer<JSVarStatementStub, JSVarStatement>({ JSElementTypesImpl.VAR_STATEMENT }) {

  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSVarStatementStub {
    // elementType is passed as an IElementType together with the stream and the parent stub.
    return JSVarStatementStubImpl(dataStream, parentStub, elementType as IElementType)
  }
}
