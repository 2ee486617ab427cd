/*
 * Rebuilds stubs for TypeScript mapped-type parameters from the stub stream under the
 * MAPPED_TYPE_PARAMETER element type.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.ecma6.TypeScriptMappedTypeParameter
import com.intellij.lang.javascript.psi.stubs.TypeScriptMappedTypeParameterStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptMappedTypeParameterStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class TypeScriptMappedTypeParameterStubSerializer
  : JSStubSerializer<TypeScriptMappedTypeParameterStub, TypeScriptMappedTypeParameter>(
  { TypeScriptElementTypes.MAPPED_TYPE_PARAMETER }) {

  override fun deserialize(dataStream: StubInputStream,
                           parentStub: StubElement<*>?): TypeScriptMappedTypeParameterStub {
    // The inherited elementType goes to the constructor together with the stream and the parent,
    // so the stub gets its type from JSStubSerializer rather than from a constant named here.
    return TypeScriptMappedTypeParameterStubImpl(dataStream, parentStub, elementType)
  }
}
