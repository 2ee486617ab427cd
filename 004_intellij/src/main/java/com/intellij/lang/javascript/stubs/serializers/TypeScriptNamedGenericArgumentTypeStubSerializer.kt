/*
 * Rebuilds named generic argument type stubs from serialized stub data and binds the TypeScript
 * NAMED_GENERIC_ARG element type to its stub implementation.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.ecma6.TypeScriptNamedGenericArgumentType
import com.intellij.lang.javascript.psi.stubs.TypeScriptNamedGenericArgumentTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptNamedGenericArgumentTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * The element type is passed to JSStubSerializer as a lambda rather than as a value, so the base
 * serializer decides when to evaluate it.
 */
internal class TypeScriptNamedGenericArgumentTypeStubSerializer : JSStubSerializer<TypeScriptNamedGenericArgumentTypeStub, TypeScriptNamedGenericArgumentType>({ TypeScriptElementTypes.NAMED_GENERIC_ARG }) {

    // All reading from the stream is left to the Impl constructor, which also gets the
    // serializer's elementType.
    override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptNamedGenericArgumentTypeStub {
        return TypeScriptNamedGenericArgumentTypeStubImpl(dataStream, parentStub, elementType)
    }
}
