/*
 * Reads include-directive stubs back from stored stub data. They share
 * ActionScriptDirectiveStubImpl with the namespace and use-namespace serializers.
 */
package com.intellij.lang.javascript.stubs.serializers.actionscript

import com.intellij.lang.actionscript.ActionScriptElementTypes
import com.intellij.lang.actionscript.psi.stubs.impl.ActionScriptDirectiveStubImpl
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.stubs.serializers.JSStubSerializer
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * Serializer for ActionScript include directives, keeping the file they include.
 */
class JSIncludeDirectiveStubSerializer : JSStubSerializer<ActionScriptDirectiveStubImpl, JSElement>({ ActionScriptElementTypes.INCLUDE_DIRECTIVE }) {
  // Inferred return type ActionScriptDirectiveStubImpl; elementType alone marks the stub as an
  // include.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?) =
    ActionScriptDirectiveStubImpl(dataStream, parentStub, elementType)
}
