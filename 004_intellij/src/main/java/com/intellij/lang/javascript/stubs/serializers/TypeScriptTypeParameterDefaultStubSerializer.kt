/*
 * Rebuilds type parameter default stubs from serialized stub data. The base serializer gets
 * TYPE_PARAMETER_DEFAULT through a lambda, cast to the JSElementType of
 * TypeScriptTypeParameterDefault, and deserialize builds the matching stub.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterDefault
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeParameterDefaultStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptTypeParameterDefaultStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.tree.IElementType

class TypeScriptTypeParameterDefaultStubSerializer : JSStubSerializer<TypeScriptTypeParameterDefaultStub, TypeScriptTypeParameterDefault>(
  { TypeScriptElementTypes.TYPE_PARAMETER_DEFAULT as JSElementType<TypeScriptTypeParameterDefault> }) {
  // The stream, the parent stub and the elementType go to TypeScriptTypeParameterDefaultStubImpl.
  // The elementType is first cast to IElementType, the same way the constraint serializer does it.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptTypeParameterDefaultStub {
    return TypeScriptTypeParameterDefaultStubImpl(dataStream, parentStub, elementType as IElementType)
  }
}
