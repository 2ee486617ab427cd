/*
 * Deserializes Flow function-expression stubs. The FLOW_JS_FUNCTION_EXPRESSION element type is
 * linked to FlowJSFunctionExpressionStubImpl, which is built from the incoming stub stream and
 * exposed through the FlowJSFunctionExpressionStub interface.
 */
package com.intellij.lang.javascript.stubs.serializers.flowjs

import com.intellij.lang.flow.FlowJSFunctionExpressionStubImpl
import com.intellij.lang.javascript.flow.FlowJSElementTypesImpl
import com.intellij.lang.javascript.psi.ecma6.FlowJSFunctionExpression
import com.intellij.lang.javascript.psi.stubs.FlowJSFunctionExpressionStub
import com.intellij.lang.javascript.stubs.serializers.JSStubSerializer
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * Unlike the plain function serializer, this one is keyed to the expression element type and uses
 * the expression stub interface.
 */
class FlowJSFunctionExpressionStubSerializer
  : JSStubSerializer<FlowJSFunctionExpressionStub, FlowJSFunctionExpression>({ FlowJSElementTypesImpl.FLOW_JS_FUNCTION_EXPRESSION }) {
  // Reading is delegated entirely to the implementation constructor. This method adds no logic of
  // its own beyond choosing that class.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): FlowJSFunctionExpressionStub {
    return FlowJSFunctionExpressionStubImpl(dataStream, parentStub, elementType)
  }
}
