/*
 * Turns bytes from a stub input stream back into a class-expression stub. The
 * FLOW_JS_CLASS_EXPRESSION element type is paired with FlowJSClassExpressionStubImpl, which reads
 * its own fields.
 */
package com.intellij.lang.javascript.stubs.serializers.flowjs

import com.intellij.lang.ecmascript6.psi.ES6Class
import com.intellij.lang.ecmascript6.psi.stubs.ES6ClassStub
import com.intellij.lang.flow.FlowJSClassExpressionStubImpl
import com.intellij.lang.javascript.flow.FlowJSElementTypesImpl
import com.intellij.lang.javascript.stubs.serializers.JSStubSerializer
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * The element type is passed as a lambda, so the FlowJSElementTypesImpl field is read only when
 * that lambda is invoked, not when this serializer is constructed.
 */
class FlowJSClassExpressionStubSerializer : JSStubSerializer<ES6ClassStub, ES6Class>({ FlowJSElementTypesImpl.FLOW_JS_CLASS_EXPRESSION }) {
  // parentStub may be null, and it is passed through unchanged along with the inherited
  // elementType.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): ES6ClassStub {
    return FlowJSClassExpressionStubImpl(dataStream, parentStub, elementType)
  }
}
