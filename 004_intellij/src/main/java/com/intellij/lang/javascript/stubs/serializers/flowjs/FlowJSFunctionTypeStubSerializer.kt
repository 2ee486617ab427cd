/*
 * Reads Flow function-type stubs from the stub stream. It reuses JSFunctionStubBase, parameterized
 * by FlowJSFunctionType, so that function types share the function-stub shape, and
 * FlowJSFunctionTypeStubImpl does the reading.
 */
package com.intellij.lang.javascript.stubs.serializers.flowjs

import com.intellij.lang.flow.FlowJSFunctionTypeStubImpl
import com.intellij.lang.javascript.flow.FlowJSElementTypesImpl
import com.intellij.lang.javascript.psi.ecma6.FlowJSFunctionType
import com.intellij.lang.javascript.psi.stubs.JSFunctionStubBase
import com.intellij.lang.javascript.stubs.serializers.JSStubSerializer
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * The lambda yields FLOW_FUNCTION_TYPE, which is distinct from FLOW_FUNCTION_SIGNATURE even though
 * both produce JSFunctionStubBase stubs.
 */
class FlowJSFunctionTypeStubSerializer
  : JSStubSerializer<JSFunctionStubBase<FlowJSFunctionType>, FlowJSFunctionType>({ FlowJSElementTypesImpl.FLOW_FUNCTION_TYPE }) {
  // The parent, which may be null, and elementType are forwarded as they are to the
  // implementation.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSFunctionStubBase<FlowJSFunctionType> {
    return FlowJSFunctionTypeStubImpl(dataStream, parentStub, elementType)
  }
}
