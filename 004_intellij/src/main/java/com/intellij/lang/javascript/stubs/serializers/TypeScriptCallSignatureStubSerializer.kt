/*
 * Rebuilds call signature stubs from a stub input stream and leaves all field reading to the
 * constructor of the stub implementation.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.ecma6.TypeScriptCallSignature
import com.intellij.lang.javascript.psi.stubs.TypeScriptCallSignatureStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptCallSignatureStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class TypeScriptCallSignatureStubSerializer
: JSStubSerializer<TypeScriptCallSignatureStub, TypeScriptCallSignature>({ JSElementTypesImpl.CALL_SIGNATURE }) {

  // Serializers for other elements also pass elementType, but this constructor gets only the
  // stream and the parent stub.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptCallSignatureStub {
    return TypeScriptCallSignatureStubImpl(dataStream, parentStub)
  }
}
