/*
 * Deserializes number literal type stubs by mapping NUMBER_LITERAL_TYPE to a number-specific
 * implementation of the shared TypeScriptLiteralTypeStub interface.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.ecma6.TypeScriptNumberLiteralType
import com.intellij.lang.javascript.psi.stubs.TypeScriptLiteralTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptNumberLiteralTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * The stub type is the generic TypeScriptLiteralTypeStub with TypeScriptNumberLiteralType as its
 * argument, so string and number literal types share one stub interface and keep distinct PSI
 * types.
 */
internal class TypeScriptNumberLiteralTypeStubSerializer : JSStubSerializer<TypeScriptLiteralTypeStub<TypeScriptNumberLiteralType>, TypeScriptNumberLiteralType>({ TypeScriptElementTypes.NUMBER_LITERAL_TYPE }) {

    // Returns the number-specific Impl, which reads its data from dataStream and is given this
    // serializer's elementType.
    override fun deserialize(dataStream: StubInputStream,
                             parentStub: StubElement<*>?): TypeScriptLiteralTypeStub<TypeScriptNumberLiteralType> =
            TypeScriptNumberLiteralTypeStubImpl(dataStream, parentStub, elementType)
}
