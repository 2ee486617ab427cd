/*
 * Rebuilds TypeScript mapped-type stubs from serialized stub data for the MAPPED_TYPE element
 * type.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptMappedType
import com.intellij.lang.javascript.psi.stubs.TypeScriptMappedTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptMappedTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class TypeScriptMappedTypeStubSerializer
  : JSStubSerializer<TypeScriptMappedTypeStub, TypeScriptMappedType>({ TypeScriptElementTypes.MAPPED_TYPE as JSElementType<TypeScriptMappedType> }) {

  override fun deserialize(dataStream: StubInputStream,
                           parentStub: StubElement<*>?): TypeScriptMappedTypeStub {
    return TypeScriptMappedTypeStubImpl(dataStream, parentStub, elementType)
  }
}
