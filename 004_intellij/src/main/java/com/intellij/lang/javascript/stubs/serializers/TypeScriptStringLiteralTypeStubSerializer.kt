/*
 * Deserializes string literal type stubs by mapping STRING_LITERAL_TYPE to a string-specific
 * implementation of the generic TypeScriptLiteralTypeStub.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.ecma6.TypeScriptStringLiteralType
import com.intellij.lang.javascript.psi.stubs.TypeScriptLiteralTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptStringLiteralTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * Shares the TypeScriptLiteralTypeStub interface with the number literal serializer, and only the
 * type argument and the element type differ.
 */
internal class TypeScriptStringLiteralTypeStubSerializer : JSStubSerializer<TypeScriptLiteralTypeStub<TypeScriptStringLiteralType>, TypeScriptStringLiteralType>({ TypeScriptElementTypes.STRING_LITERAL_TYPE }) {

    // The return type must stay TypeScriptLiteralTypeStub<TypeScriptStringLiteralType> to match
    // the class generics, while the concrete Impl reads the stream.
    override fun deserialize(dataStream: StubInputStream,
                             parentStub: StubElement<*>?): TypeScriptLiteralTypeStub<TypeScriptStringLiteralType> = TypeScriptStringLiteralTypeStubImpl(
            dataStream, parentStub, elementType)
}
