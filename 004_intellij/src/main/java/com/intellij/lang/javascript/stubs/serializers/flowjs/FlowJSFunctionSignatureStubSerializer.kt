/*
 * Rebuilds Flow function-signature stubs from the stub stream. The result is typed as
 * JSFunctionStubBase parameterized by the concrete FlowJSFunctionSignatureImpl PSI class rather
 * than an interface, and it is built by FlowJSFunctionSignatureStubImpl.
 */
package com.intellij.lang.javascript.stubs.serializers.flowjs

import com.intellij.lang.javascript.flow.FlowJSElementTypesImpl
import com.intellij.lang.javascript.flow.psi.impl.FlowJSFunctionSignatureImpl
import com.intellij.lang.javascript.psi.stubs.JSFunctionStubBase
import com.intellij.lang.javascript.psi.stubs.impl.FlowJSFunctionSignatureStubImpl
import com.intellij.lang.javascript.stubs.serializers.JSStubSerializer
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * The PSI type argument here is the implementation class FlowJSFunctionSignatureImpl, and the
 * element type is FLOW_FUNCTION_SIGNATURE.
 */
class FlowJSFunctionSignatureStubSerializer
  : JSStubSerializer<JSFunctionStubBase<FlowJSFunctionSignatureImpl>, FlowJSFunctionSignatureImpl>({ FlowJSElementTypesImpl.FLOW_FUNCTION_SIGNATURE }) {
  // The stream, the possibly null parent and the elementType all go straight to the stub
  // constructor.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSFunctionStubBase<FlowJSFunctionSignatureImpl> {
    return FlowJSFunctionSignatureStubImpl(dataStream, parentStub, elementType)
  }
}
