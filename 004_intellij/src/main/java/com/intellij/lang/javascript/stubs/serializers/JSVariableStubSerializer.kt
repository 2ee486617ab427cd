/*
 * Rebuilds variable stubs from a stub input stream for VARIABLE, typed as JSVariableStub of
 * JSVariable. Writing, indexing and the external id come from JSStubSerializer.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.psi.stubs.JSVariableStub
import com.intellij.lang.javascript.psi.stubs.impl.JSVariableStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.tree.IElementType

class JSVariableStubSerializer
  : JSStubSerializer<JSVariableStub<JSVariable>, JSVariable>({ JSElementTypesImpl.VARIABLE }) {

  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSVariableStub<JSVariable> {
    // Passes the lazily resolved VARIABLE element type as an IElementType to the stub constructor.
    return JSVariableStubImpl(dataStream, parentStub, elementType as IElementType)
  }
}
