/*
 * Rebuilds TypeScript infer-type stubs from the stub stream, registered under the INFER_TYPE
 * element type.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInferType
import com.intellij.lang.javascript.psi.stubs.TypeScriptInferTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptInferTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class TypeScriptInferTypeStubSerializer : JSStubSerializer<TypeScriptInferTypeStub, TypeScriptInferType>(
  { TypeScriptElementTypes.INFER_TYPE as JSElementType<TypeScriptInferType> }) {

  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptInferTypeStub {
    return TypeScriptInferTypeStubImpl(dataStream, parentStub, elementType)
  }
}
