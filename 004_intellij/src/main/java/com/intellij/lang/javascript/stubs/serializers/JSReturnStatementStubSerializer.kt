/*
 * Rebuilds return statement stubs from a stub input stream for RETURN_STATEMENT. Writing, indexing
 * and the external id come from JSStubSerializer.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSReturnStatement
import com.intellij.lang.javascript.psi.stubs.JSReturnStatementStub
import com.intellij.lang.javascript.psi.stubs.impl.JSReturnStatementStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class JSReturnStatementStubSerializer
  : JSStubSerializer<JSReturnStatementStub, JSReturnStatement>({ JSElementTypesImpl.RETURN_STATEMENT }) {

  // The element type is not passed here; only the stream and the parent stub build the return
  // statement stub.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSReturnStatementStub {
    return JSReturnStatementStubImpl(dataStream, parentStub)
  }
}
