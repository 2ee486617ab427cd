/*
 * Rebuilds TypeScript awaited type stubs for TypeScriptElementTypes.AWAITED_TYPE. Writing,
 * indexing and the external id come from JSStubSerializer.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptAwaitedType
import com.intellij.lang.javascript.psi.stubs.TypeScriptAwaitedTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptAwaitedTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.tree.IElementType

class TypeScriptAwaitedTypeStubSerializer
  : JSStubSerializer<TypeScriptAwaitedTypeStub, TypeScriptAwaitedType>({
    // A single unchecked cast retypes AWAITED_TYPE as a JSElementType of TypeScriptAwaitedType.
    @Suppress("UNCHECKED_CAST")
    TypeScriptElementTypes.AWAITED_TYPE as JSElementType<TypeScriptAwaitedType>
  }) {

  // The stream is not handed to the constructor, so this stub is rebuilt from its parent and its
  // element type alone.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptAwaitedTypeStub {
    return TypeScriptAwaitedTypeStubImpl(parentStub, elementType as IElementType)
  }
}
