/*
 * Deserializes Flow function declaration stubs. It links FLOW_JS_FUNCTION to
 * FlowJSFunctionStubImpl, which reads its data from the stub input stream.
 */
package com.intellij.lang.javascript.stubs.serializers.flowjs

import com.intellij.lang.flow.FlowJSFunctionStubImpl
import com.intellij.lang.javascript.flow.FlowJSElementTypesImpl
import com.intellij.lang.javascript.psi.ecma6.FlowJSFunction
import com.intellij.lang.javascript.psi.stubs.FlowJSFunctionStub
import com.intellij.lang.javascript.stubs.serializers.JSStubSerializer
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * This serializer differs from the function-expression one only in element type, stub interface
 * and implementation class.
 */
class FlowJSFunctionStubSerializer
  : JSStubSerializer<FlowJSFunctionStub, FlowJSFunction>({ FlowJSElementTypesImpl.FLOW_JS_FUNCTION }) {
  // The stub constructor consumes the stream, so any change to what it reads must match the
  // writing side.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): FlowJSFunctionStub {
    return FlowJSFunctionStubImpl(dataStream, parentStub, elementType)
  }
}
