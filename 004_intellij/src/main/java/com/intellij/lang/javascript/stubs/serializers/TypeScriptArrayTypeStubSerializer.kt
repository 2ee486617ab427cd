/*
 * Rebuilds TypeScript array type stubs from a stub input stream for
 * TypeScriptElementTypes.ARRAY_TYPE. Writing, indexing and the external id come from
 * JSStubSerializer.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptArrayType
import com.intellij.lang.javascript.psi.stubs.TypeScriptArrayTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptArrayTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class TypeScriptArrayTypeStubSerializer
  : JSStubSerializer<TypeScriptArrayTypeStub, TypeScriptArrayType>({
    // Unlike the casts through Any elsewhere, this is a single cast; only the JSElementType class
    // is checked at runtime.
    @Suppress("UNCHECKED_CAST")
    TypeScriptElementTypes.ARRAY_TYPE as JSElementType<TypeScriptArrayType>
  }) {

  // Passes the lazily resolved ARRAY_TYPE element type with the stream and the parent stub.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptArrayTypeStub {
    return TypeScriptArrayTypeStubImpl(dataStream, parentStub, elementType)
  }
}
