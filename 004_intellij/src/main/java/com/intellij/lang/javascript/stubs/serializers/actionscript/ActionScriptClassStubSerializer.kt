/*
 * Reads ActionScript class stubs back from stored stub data. It uses the same
 * ActionScriptClassStubImpl that ActionScriptClassStubFactory creates.
 */
package com.intellij.lang.javascript.stubs.serializers.actionscript

import com.intellij.lang.actionscript.ActionScriptElementTypes
import com.intellij.lang.actionscript.psi.stubs.impl.ActionScriptClassStubImpl
import com.intellij.lang.javascript.psi.ecmal4.JSClass
import com.intellij.lang.javascript.psi.stubs.JSClassStub
import com.intellij.lang.javascript.stubs.serializers.JSStubSerializer
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * Serializer for ActionScript classes, bound lazily to ActionScriptElementTypes.ACTIONSCRIPT_CLASS.
 */
class ActionScriptClassStubSerializer : JSStubSerializer<JSClassStub<JSClass>, JSClass>({ ActionScriptElementTypes.ACTIONSCRIPT_CLASS }) {
  // The stream constructor takes no element type, matching the factory that builds this stub class
  // from PSI.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSClassStub<JSClass> =
    ActionScriptClassStubImpl(dataStream, parentStub)
}
