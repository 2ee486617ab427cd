/*
 * Rebuilds typeof type stubs from serialized stub data. The base serializer gets TYPEOF_TYPE
 * through a lambda, cast to the JSElementType of TypeScriptTypeofType, and deserialize builds
 * TypeScriptTypeofTypeStubImpl.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeofType
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeofTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptTypeofTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.tree.IElementType

class TypeScriptTypeofTypeStubSerializer : JSStubSerializer<TypeScriptTypeofTypeStub, TypeScriptTypeofType>(
  { TypeScriptElementTypes.TYPEOF_TYPE as JSElementType<TypeScriptTypeofType> }) {
  // The stream, the parent and the elementType are passed on. The elementType is cast to
  // IElementType, matching the constructor form used by the operator and type parameter
  // serializers.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptTypeofTypeStub {
    return TypeScriptTypeofTypeStubImpl(dataStream, parentStub, elementType as IElementType)
  }
}
