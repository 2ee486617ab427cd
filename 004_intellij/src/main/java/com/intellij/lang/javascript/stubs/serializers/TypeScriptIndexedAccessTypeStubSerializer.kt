/*
 * Creates indexed-access-type stubs for the INDEXED_ACCESS_TYPE element type when stub data is
 * loaded.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexedAccessType
import com.intellij.lang.javascript.psi.stubs.TypeScriptIndexedAccessTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptIndexedAccessTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class TypeScriptIndexedAccessTypeStubSerializer :
  JSStubSerializer<TypeScriptIndexedAccessTypeStub, TypeScriptIndexedAccessType>(
    { TypeScriptElementTypes.INDEXED_ACCESS_TYPE as JSElementType<TypeScriptIndexedAccessType> }) {

  override fun deserialize(dataStream: StubInputStream,
                           parentStub: StubElement<*>?): TypeScriptIndexedAccessTypeStub {
    // The stream is not handed on, so this method reads nothing from it, and the stub is built
    // only from the parent and the inherited elementType.
    return TypeScriptIndexedAccessTypeStubImpl(parentStub, elementType)
  }
}
