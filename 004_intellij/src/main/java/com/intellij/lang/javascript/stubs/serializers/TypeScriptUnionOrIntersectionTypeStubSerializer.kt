/*
 * Rebuilds union or intersection type stubs from serialized stub data. Both kinds share one
 * element type, UNION_OR_INTERSECTION_TYPE, which is handed to the base serializer through a
 * lambda and cast to the matching JSElementType.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptUnionOrIntersectionType
import com.intellij.lang.javascript.psi.stubs.TypeScriptUnionOrIntersectionTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptUnionOrIntersectionTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class TypeScriptUnionOrIntersectionTypeStubSerializer : JSStubSerializer<TypeScriptUnionOrIntersectionTypeStub, TypeScriptUnionOrIntersectionType>(
  { TypeScriptElementTypes.UNION_OR_INTERSECTION_TYPE as JSElementType<TypeScriptUnionOrIntersectionType> }) {
  // Whether a stub stands for a union or an intersection is not decided here. The impl gets only
  // the stream, the parent and the shared element type.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptUnionOrIntersectionTypeStub {
    return TypeScriptUnionOrIntersectionTypeStubImpl(dataStream, parentStub, elementType)
  }
}
