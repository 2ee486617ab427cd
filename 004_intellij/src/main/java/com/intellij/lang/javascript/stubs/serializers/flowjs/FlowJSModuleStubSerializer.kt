/*
 * Deserializes Flow module stubs into the TypeScriptModuleStub shape. This lets Flow modules reuse
 * the TypeScript module stub and PSI types, with FlowJSModuleStubImpl reading from the stream.
 */
package com.intellij.lang.javascript.stubs.serializers.flowjs

import com.intellij.lang.flow.FlowJSModuleStubImpl
import com.intellij.lang.javascript.flow.FlowJSElementTypesImpl
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule
import com.intellij.lang.javascript.psi.stubs.TypeScriptModuleStub
import com.intellij.lang.javascript.stubs.serializers.JSStubSerializer
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * FLOW_MODULE is supplied through the lambda, while the stub and PSI types come from TypeScript.
 */
class FlowJSModuleStubSerializer : JSStubSerializer<TypeScriptModuleStub, TypeScriptModule>({ FlowJSElementTypesImpl.FLOW_MODULE }) {
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptModuleStub {
    // Unlike the other serializers here, this one passes no elementType, so the implementation
    // constructor receives only the stream and the parent.
    return FlowJSModuleStubImpl(dataStream, parentStub)
  }
}
