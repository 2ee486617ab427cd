/*
 * Rebuilds type argument list stubs from serialized stub data. The base serializer gets
 * TYPE_ARGUMENT_LIST through a lambda, and deserialize hands the stream, the parent and that
 * element type to TypeScriptTypeArgumentListStubImpl.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeArgumentList
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeArgumentListStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptTypeArgumentListStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * TYPE_ARGUMENT_LIST is passed with no cast, unlike the tuple or operator serializers.
 */
class TypeScriptTypeArgumentListStubSerializer : JSStubSerializer<TypeScriptTypeArgumentListStub, TypeScriptTypeArgumentList>(
  { TypeScriptElementTypes.TYPE_ARGUMENT_LIST }) {
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptTypeArgumentListStub {
    return TypeScriptTypeArgumentListStubImpl(dataStream, parentStub, elementType)
  }
}
