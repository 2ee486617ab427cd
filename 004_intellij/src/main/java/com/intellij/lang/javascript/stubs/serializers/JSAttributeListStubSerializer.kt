/*
 * Rebuilds attribute-list stubs from the stub stream by linking the ATTRIBUTE_LIST element type to
 * JSAttributeListStubImpl.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList
import com.intellij.lang.javascript.psi.stubs.JSAttributeListStub
import com.intellij.lang.javascript.psi.stubs.impl.JSAttributeListStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * The element type lambda is not evaluated when this object is created.
 */
class JSAttributeListStubSerializer : JSStubSerializer<JSAttributeListStub, JSAttributeList>({ JSElementTypesImpl.ATTRIBUTE_LIST }) {
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSAttributeListStub {
    // The stream, parent and inherited elementType all go to the stub constructor, which performs
    // the reads itself.
    return JSAttributeListStubImpl(dataStream, parentStub, elementType)
  }
}
