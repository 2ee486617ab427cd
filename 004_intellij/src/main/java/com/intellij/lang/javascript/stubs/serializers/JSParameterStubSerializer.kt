/*
 * Restores formal-parameter stubs from the stub stream, with FORMAL_PARAMETER from
 * JSElementTypesImpl supplied to the base class as the element type.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSParameter
import com.intellij.lang.javascript.psi.stubs.JSParameterStub
import com.intellij.lang.javascript.psi.stubs.impl.JSParameterStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

internal class JSParameterStubSerializer : JSStubSerializer<JSParameterStub?, JSParameter>({ JSElementTypesImpl.FORMAL_PARAMETER }) {
  // Always returns a new non-null stub built from the stream, the parent and the element type.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSParameterStub =
    JSParameterStubImpl(dataStream, parentStub, elementType)
}
