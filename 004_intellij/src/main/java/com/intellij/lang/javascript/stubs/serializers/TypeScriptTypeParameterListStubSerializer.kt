/*
 * Rebuilds type parameter list stubs from serialized stub data. The base serializer gets
 * TYPE_PARAMETER_LIST without a cast, and deserialize passes the stream, the parent and that
 * element type to TypeScriptTypeParameterListStubImpl.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterList
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeParameterListStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptTypeParameterListStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class TypeScriptTypeParameterListStubSerializer : JSStubSerializer<TypeScriptTypeParameterListStub, TypeScriptTypeParameterList>(
  { TypeScriptElementTypes.TYPE_PARAMETER_LIST }) {
  // The returned stub's parent is parentStub, and its fields come from dataStream.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptTypeParameterListStub {
    return TypeScriptTypeParameterListStubImpl(dataStream, parentStub, elementType)
  }
}
