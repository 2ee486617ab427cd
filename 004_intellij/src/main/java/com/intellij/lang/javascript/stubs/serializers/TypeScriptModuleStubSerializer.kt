/*
 * Rebuilds TypeScript module stubs from the stub stream for the TYPESCRIPT_MODULE element type.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule
import com.intellij.lang.javascript.psi.stubs.TypeScriptModuleStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptModuleStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class TypeScriptModuleStubSerializer : JSStubSerializer<TypeScriptModuleStub, TypeScriptModule>({ JSElementTypesImpl.TYPESCRIPT_MODULE }) {

  override fun deserialize(dataStream: StubInputStream,
                           parentStub: StubElement<*>?): TypeScriptModuleStub {
    // The stream, the possibly null parent and the inherited elementType all go to the
    // constructor, and its result already matches the declared return type without a cast.
    return TypeScriptModuleStubImpl(dataStream, parentStub, elementType)
  }
}
