/*
 * Deserializes single type stubs for SINGLE_TYPE and turns stored stub data into
 * TypeScriptSingleTypeStubImpl instances.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.ecma6.TypeScriptSingleType
import com.intellij.lang.javascript.psi.stubs.TypeScriptSingleTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptSingleTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * Binds SINGLE_TYPE to the TypeScriptSingleType PSI and to TypeScriptSingleTypeStub through the
 * base class generics.
 */
internal class TypeScriptSingleTypeStubSerializer : JSStubSerializer<TypeScriptSingleTypeStub, TypeScriptSingleType>({ TypeScriptElementTypes.SINGLE_TYPE }) {

    // The constructor reads from the stream itself, and the parent and elementType are forwarded
    // unchanged.
    override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptSingleTypeStub =
            TypeScriptSingleTypeStubImpl(dataStream, parentStub, elementType)
}
