/*
 * Deserializes parameter list stubs for TYPESCRIPT_PARAMETER_LIST and returns the
 * TypeScript-specific implementation behind the general JSParameterListStub interface.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.JSParameterList
import com.intellij.lang.javascript.psi.stubs.JSParameterListStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptParameterListStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * The class is typed on the JavaScript-wide JSParameterList and JSParameterListStub, so callers
 * see the common interfaces while the element type picks the TypeScript variant.
 */
internal class TypeScriptParameterListStubSerializer : JSStubSerializer<JSParameterListStub, JSParameterList>({ TypeScriptElementTypes.TYPESCRIPT_PARAMETER_LIST }) {

    // Reading is left to TypeScriptParameterListStubImpl, which is given the stream, the parent
    // and elementType.
    override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSParameterListStub =
            TypeScriptParameterListStubImpl(dataStream, parentStub, elementType)
}
