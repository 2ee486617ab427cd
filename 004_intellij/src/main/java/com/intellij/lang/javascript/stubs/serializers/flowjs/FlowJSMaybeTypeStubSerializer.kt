/*
 * Restores stubs for Flow maybe types from the stub input stream. MAYBE_TYPE is paired with
 * FlowJSMaybeTypeStubImpl, and the result is exposed as a generic JSStubElement of
 * FlowJSMaybeType.
 */
package com.intellij.lang.javascript.stubs.serializers.flowjs

import com.intellij.lang.javascript.flow.FlowJSElementTypesImpl
import com.intellij.lang.javascript.psi.ecma6.FlowJSMaybeType
import com.intellij.lang.javascript.psi.stubs.JSStubElement
import com.intellij.lang.javascript.psi.stubs.impl.FlowJSMaybeTypeStubImpl
import com.intellij.lang.javascript.stubs.serializers.JSStubSerializer
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * No dedicated stub interface is used here, only JSStubElement parameterized by the PSI type.
 */
class FlowJSMaybeTypeStubSerializer
  : JSStubSerializer<JSStubElement<FlowJSMaybeType>, FlowJSMaybeType>({ FlowJSElementTypesImpl.MAYBE_TYPE }) {
  // A new FlowJSMaybeTypeStubImpl is built from the stream, attached to parentStub and tagged with
  // elementType.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSStubElement<FlowJSMaybeType> {
    return FlowJSMaybeTypeStubImpl(dataStream, parentStub, elementType)
  }
}
