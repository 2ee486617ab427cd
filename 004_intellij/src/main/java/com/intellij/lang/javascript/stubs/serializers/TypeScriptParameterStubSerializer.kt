/*
 * Rebuilds TypeScript parameter stubs from stub data and exposes them through the common
 * JSParameterStub interface.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.JSParameter
import com.intellij.lang.javascript.psi.stubs.JSParameterStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptParameterStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * The lambda binds this serializer to TYPESCRIPT_PARAMETER, while the PSI type is the plain
 * JSParameter.
 */
internal class TypeScriptParameterStubSerializer : JSStubSerializer<JSParameterStub, JSParameter>({ TypeScriptElementTypes.TYPESCRIPT_PARAMETER }) {
    // Only the stream and the parent reach the Impl, and no elementType is passed.
    override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSParameterStub
            = TypeScriptParameterStubImpl(dataStream, parentStub)
}
