/*
 * Deserializes this-type stubs for THIS_TYPE without reading anything from the stream.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.ecma6.TypeScriptThisType
import com.intellij.lang.javascript.psi.stubs.TypeScriptThisTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptThisTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * The generics tie THIS_TYPE to the TypeScriptThisType PSI and to TypeScriptThisTypeStub.
 */
internal class TypeScriptThisTypeStubSerializer : JSStubSerializer<TypeScriptThisTypeStub, TypeScriptThisType>({ TypeScriptElementTypes.THIS_TYPE }) {

    // dataStream is never passed on, so nothing is consumed from it and the stub is built from the
    // parent and elementType alone, which means any stored field would need the stream handed to
    // the constructor.
    override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptThisTypeStub =
            TypeScriptThisTypeStubImpl(parentStub, elementType)
}
