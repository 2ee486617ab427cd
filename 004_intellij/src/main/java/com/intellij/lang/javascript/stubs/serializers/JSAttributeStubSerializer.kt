/*
 * Rebuilds attribute stubs from the stub stream by linking the ATTRIBUTE element type to
 * JSAttributeStubImpl.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.ecmal4.JSAttribute
import com.intellij.lang.javascript.psi.stubs.JSAttributeStub
import com.intellij.lang.javascript.psi.stubs.impl.JSAttributeStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * The element type is given as a lambda, so it is not read at construction.
 */
class JSAttributeStubSerializer : JSStubSerializer<JSAttributeStub, JSAttribute>({ JSElementTypesImpl.ATTRIBUTE }) {
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSAttributeStub {
    // The stream, nullable parent and inherited elementType are passed on, and the stub
    // constructor does the reading.
    return JSAttributeStubImpl(dataStream, parentStub, elementType)
  }
}
