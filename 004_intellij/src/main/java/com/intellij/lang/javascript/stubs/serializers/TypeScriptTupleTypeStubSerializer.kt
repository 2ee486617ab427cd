/*
 * Rebuilds tuple type stubs from serialized stub data. Deserialize passes the input stream, the
 * parent stub and the element type from the base class to TypeScriptTupleTypeStubImpl.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTupleType
import com.intellij.lang.javascript.psi.stubs.TypeScriptTupleTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptTupleTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * The constant is wrapped in a lambda, so it is read only when the base class calls it. The cast
 * makes TUPLE_TYPE match the serializer's TypeScriptTupleType parameter.
 */
class TypeScriptTupleTypeStubSerializer : JSStubSerializer<TypeScriptTupleTypeStub, TypeScriptTupleType>(
  { TypeScriptElementTypes.TUPLE_TYPE as JSElementType<TypeScriptTupleType> }) {
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptTupleTypeStub {
    return TypeScriptTupleTypeStubImpl(dataStream, parentStub, elementType)
  }
}
