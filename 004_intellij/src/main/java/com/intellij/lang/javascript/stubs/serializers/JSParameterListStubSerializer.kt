/*
 * Restores parameter-list stubs from the stub stream, using PARAMETER_LIST from JSElementTypesImpl
 * as the element type for the base class.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSParameterList
import com.intellij.lang.javascript.psi.stubs.JSParameterListStub
import com.intellij.lang.javascript.psi.stubs.impl.JSParameterListStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

internal class JSParameterListStubSerializer : JSStubSerializer<JSParameterListStub?, JSParameterList>({ JSElementTypesImpl.PARAMETER_LIST }) {
  // The base class's element type goes into the stub, binding the result to PARAMETER_LIST.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSParameterListStub =
    JSParameterListStubImpl(dataStream, parentStub, elementType)
}
