/*
 * Restores a Flow class declaration stub from a stub input stream. It shares the ES6ClassStub
 * result type with the class-expression serializer and differs from it only in element type and
 * implementation class.
 */
package com.intellij.lang.javascript.stubs.serializers.flowjs

import com.intellij.lang.ecmascript6.psi.ES6Class
import com.intellij.lang.ecmascript6.psi.stubs.ES6ClassStub
import com.intellij.lang.flow.FlowJSClassStubImpl
import com.intellij.lang.javascript.flow.FlowJSElementTypesImpl
import com.intellij.lang.javascript.stubs.serializers.JSStubSerializer
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * FLOW_JS_CLASS is supplied lazily through the lambda rather than being read while this serializer
 * is constructed.
 */
class FlowJSClassStubSerializer : JSStubSerializer<ES6ClassStub, ES6Class>({ FlowJSElementTypesImpl.FLOW_JS_CLASS }) {
  // FlowJSClassStubImpl is handed the stream, so its reads must follow the order the write side
  // used.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): ES6ClassStub {
    return FlowJSClassStubImpl(dataStream, parentStub, elementType)
  }
}
