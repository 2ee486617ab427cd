/*
 * Deserializes parenthesized type stubs for the PARENTHESIZED element type.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.ecma6.TypeScriptParenthesizedType
import com.intellij.lang.javascript.psi.stubs.TypeScriptParenthesizedTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptParenthesizedTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * The element-type lambda is wrapped onto the next line, but it is the same single-argument
 * constructor call as in the other serializers.
 */
internal class TypeScriptParenthesizedTypeStubSerializer : JSStubSerializer<TypeScriptParenthesizedTypeStub, TypeScriptParenthesizedType>(
        { TypeScriptElementTypes.PARENTHESIZED }) {
    // elementType is not forwarded here, so TypeScriptParenthesizedTypeStubImpl is built from the
    // stream and the parent alone.
    override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptParenthesizedTypeStub =
            TypeScriptParenthesizedTypeStubImpl(dataStream, parentStub)
}
