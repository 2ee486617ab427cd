/*
 * Reads boolean literal type stubs back from the stub stream. The element type is given as a
 * lambda, and deserialize hands the stream, parent stub and inherited elementType to the stub
 * implementation, which reads its own fields.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptBooleanLiteralType
import com.intellij.lang.javascript.psi.stubs.TypeScriptLiteralTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptBooleanLiteralTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * The element type constant is cast to the boolean literal element type inside the lambda, and the
 * cast is unchecked.
 */
class TypeScriptBooleanLiteralTypeStubSerializer
: JSStubSerializer<TypeScriptLiteralTypeStub<TypeScriptBooleanLiteralType>, TypeScriptBooleanLiteralType>({ TypeScriptElementTypes.BOOLEAN_LITERAL_TYPE as JSElementType<TypeScriptBooleanLiteralType> }) {

  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptLiteralTypeStub<TypeScriptBooleanLiteralType> {
    return TypeScriptBooleanLiteralTypeStubImpl(dataStream, parentStub, elementType)
  }
}
