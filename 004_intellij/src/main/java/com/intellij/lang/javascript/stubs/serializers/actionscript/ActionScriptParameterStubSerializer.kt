/*
 * Reads ActionScript parameter stubs back from stored stub data. It uses the shared JavaScript
 * parameter implementation keyed by elementType.
 */
package com.intellij.lang.javascript.stubs.serializers.actionscript

import com.intellij.lang.actionscript.ActionScriptElementTypes
import com.intellij.lang.javascript.psi.JSParameter
import com.intellij.lang.javascript.psi.stubs.JSParameterStub
import com.intellij.lang.javascript.psi.stubs.impl.JSParameterStubImpl
import com.intellij.lang.javascript.stubs.serializers.JSStubSerializer
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * Serializer for ActionScript formal parameters, bound lazily to ActionScriptElementTypes.ACTIONSCRIPT_PARAMETER.
 */
class ActionScriptParameterStubSerializer : JSStubSerializer<JSParameterStub, JSParameter>({ ActionScriptElementTypes.ACTIONSCRIPT_PARAMETER }) {
  // Rebuilds the stub from dataStream under parentStub; unlike the factory, no fixed 0 is passed.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSParameterStub =
    JSParameterStubImpl(dataStream, parentStub, elementType)
}
