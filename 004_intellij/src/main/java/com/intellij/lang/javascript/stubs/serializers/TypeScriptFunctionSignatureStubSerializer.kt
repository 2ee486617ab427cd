/*
 * Rebuilds TypeScript function-signature stubs from the stub stream for the FUNCTION_SIGNATURE
 * element type.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionSignature
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionSignatureStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptFunctionSignatureStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class TypeScriptFunctionSignatureStubSerializer
  : JSStubSerializer<TypeScriptFunctionSignatureStub, TypeScriptFunctionSignature>({ JSElementTypesImpl.FUNCTION_SIGNATURE }) {

  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptFunctionSignatureStub {
    // Unlike the function-property serializer, this one passes the inherited elementType to the
    // constructor along with the stream and the possibly null parent stub.
    return TypeScriptFunctionSignatureStubImpl(dataStream, parentStub, elementType) as TypeScriptFunctionSignatureStub;
  }
}
