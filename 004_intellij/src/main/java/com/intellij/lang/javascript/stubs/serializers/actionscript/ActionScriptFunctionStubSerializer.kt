/*
 * Reads ActionScript function stubs back from stored stub data. It uses the
 * ActionScriptFunctionStubImpl that ActionScriptFunctionStubFactory creates.
 */
package com.intellij.lang.javascript.stubs.serializers.actionscript

import com.intellij.lang.actionscript.ActionScriptElementTypes
import com.intellij.lang.actionscript.psi.stubs.impl.ActionScriptFunctionStubImpl
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.stubs.JSFunctionStub
import com.intellij.lang.javascript.stubs.serializers.JSStubSerializer
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * Serializer for ActionScript functions, bound lazily to ActionScriptElementTypes.ACTIONSCRIPT_FUNCTION.
 */
class ActionScriptFunctionStubSerializer : JSStubSerializer<JSFunctionStub<JSFunction>, JSFunction>({ ActionScriptElementTypes.ACTIONSCRIPT_FUNCTION }) {
  // Only the stream and parent are passed; this implementation takes no element type.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSFunctionStub<JSFunction> =
    ActionScriptFunctionStubImpl(dataStream, parentStub)
}
