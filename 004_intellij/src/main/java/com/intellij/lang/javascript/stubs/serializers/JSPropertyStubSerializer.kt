/*
 * Rebuilds property stubs from a stub input stream. Writing, indexing and the external id are
 * inherited from JSStubSerializer.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.stubs.JSPropertyStub
import com.intellij.lang.javascript.psi.stubs.impl.JSPropertyStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class JSPropertyStubSerializer
  : JSStubSerializer<JSPropertyStub, JSProperty>({ JSElementTypesImpl.PROPERTY }) {

  // Passes the lazily resolved PROPERTY element type, the same value whose toString() serves as
  // the external id.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSPropertyStub {
    return JSPropertyStubImpl(dataStream, parentStub, elementType)
  }
}
