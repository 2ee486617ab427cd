/*
 * Rebuilds Flow type-cast stubs from the stub input stream. Both type arguments are concrete
 * implementation classes rather than interfaces, so callers receive FlowJSTypeCastStubImpl
 * directly.
 */
package com.intellij.lang.javascript.stubs.serializers.flowjs

import com.intellij.lang.javascript.flow.FlowJSElementTypesImpl
import com.intellij.lang.javascript.flow.psi.impl.FlowJSTypeCastImpl
import com.intellij.lang.javascript.psi.stubs.impl.FlowJSTypeCastStubImpl
import com.intellij.lang.javascript.stubs.serializers.JSStubSerializer
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * The lambda yields TYPE_CAST, and the PSI type is FlowJSTypeCastImpl rather than an interface.
 */
class FlowJSTypeCastStubSerializer : JSStubSerializer<FlowJSTypeCastStubImpl, FlowJSTypeCastImpl>({ FlowJSElementTypesImpl.TYPE_CAST }) {
  // The return type is the implementation class itself, which the stream, the parent and
  // elementType are used to construct.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): FlowJSTypeCastStubImpl {
    return FlowJSTypeCastStubImpl(dataStream, parentStub, elementType)
  }
}
