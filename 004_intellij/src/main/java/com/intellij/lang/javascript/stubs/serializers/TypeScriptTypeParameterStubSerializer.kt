/*
 * Rebuilds single type parameter stubs from serialized stub data. The base serializer gets
 * TYPE_PARAMETER through a lambda, so the constant is read only when the base class calls it.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeParameterStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptTypeParameterStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class TypeScriptTypeParameterStubSerializer : JSStubSerializer<TypeScriptTypeParameterStub, TypeScriptTypeParameter>(
  { TypeScriptElementTypes.TYPE_PARAMETER }) {
  // Only the stream and the parent are passed. Unlike the parameter list serializer, this one
  // gives the constructor no elementType.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptTypeParameterStub {
    return TypeScriptTypeParameterStubImpl(dataStream, parentStub)
  }
}
