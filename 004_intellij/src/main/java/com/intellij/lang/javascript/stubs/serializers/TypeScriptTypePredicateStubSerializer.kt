/*
 * Rebuilds type predicate stubs from serialized stub data. The base serializer gets
 * TYPE_PREDICATE, cast to the JSElementType of TypeScriptTypePredicate, and deserialize builds
 * TypeScriptTypePredicateStubImpl from the stream and the parent.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypePredicate
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypePredicateStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptTypePredicateStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class TypeScriptTypePredicateStubSerializer : JSStubSerializer<TypeScriptTypePredicateStub, TypeScriptTypePredicate>(
  { TypeScriptElementTypes.TYPE_PREDICATE as JSElementType<TypeScriptTypePredicate> }) {
  // The inherited elementType is passed as it is, with no IElementType cast, together with the
  // stream and the parent stub.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptTypePredicateStub {
    return TypeScriptTypePredicateStubImpl(dataStream, parentStub, elementType)
  }
}
