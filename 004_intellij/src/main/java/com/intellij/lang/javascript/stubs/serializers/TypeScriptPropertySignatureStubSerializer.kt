/*
 * Restores property signature stubs, the stubbed form of TypeScriptPropertySignature elements, for
 * the PROPERTY_SIGNATURE element type.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature
import com.intellij.lang.javascript.psi.stubs.TypeScriptPropertySignatureStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptPropertySignatureStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * The generics fix the pair of stub and PSI type, so deserialize must return a
 * TypeScriptPropertySignatureStub.
 */
internal class TypeScriptPropertySignatureStubSerializer : JSStubSerializer<TypeScriptPropertySignatureStub, TypeScriptPropertySignature>({ TypeScriptElementTypes.PROPERTY_SIGNATURE }) {
    // Whatever the signature stores is read from dataStream by
    // TypeScriptPropertySignatureStubImpl, and this method supplies only the parent and
    // elementType.
    override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptPropertySignatureStub =
            TypeScriptPropertySignatureStubImpl(dataStream, parentStub, elementType)
}
