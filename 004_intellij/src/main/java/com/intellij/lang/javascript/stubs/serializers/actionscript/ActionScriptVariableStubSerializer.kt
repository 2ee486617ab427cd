/*
 * Reads ActionScript variable stubs back from stored stub data. It uses the shared JavaScript
 * variable implementation under the ActionScript element type.
 */
package com.intellij.lang.javascript.stubs.serializers.actionscript

import com.intellij.lang.actionscript.ActionScriptElementTypes
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.psi.stubs.JSVariableStub
import com.intellij.lang.javascript.psi.stubs.impl.JSVariableStubImpl
import com.intellij.lang.javascript.stubs.serializers.JSStubSerializer
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * Serializer for ActionScript variables, bound lazily to ActionScriptElementTypes.ACTIONSCRIPT_VARIABLE.
 */
class ActionScriptVariableStubSerializer : JSStubSerializer<JSVariableStub<JSVariable>, JSVariable>({ ActionScriptElementTypes.ACTIONSCRIPT_VARIABLE }) {
  // The stream constructor reads the stub, and elementType tags it as an ActionScript variable.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSVariableStub<JSVariable> =
    JSVariableStubImpl(dataStream, parentStub, elementType)
}
