/*
 * Reads ActionScript attribute-list stubs back from stored stub data. It uses the shared
 * JavaScript attribute-list implementation and identifies the kind through the serializer's
 * elementType.
 */
package com.intellij.lang.javascript.stubs.serializers.actionscript

import com.intellij.lang.actionscript.ActionScriptElementTypes
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList
import com.intellij.lang.javascript.psi.stubs.JSAttributeListStub
import com.intellij.lang.javascript.psi.stubs.impl.JSAttributeListStubImpl
import com.intellij.lang.javascript.stubs.serializers.JSStubSerializer
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * Serializer for ActionScript attribute lists, bound lazily to ActionScriptElementTypes.ACTIONSCRIPT_ATTRIBUTE_LIST.
 */
class ActionScriptAttributeListStubSerializer : JSStubSerializer<JSAttributeListStub, JSAttributeList>({ ActionScriptElementTypes.ACTIONSCRIPT_ATTRIBUTE_LIST }) {
  // The implementation's stream constructor reads the stub's fields from dataStream and attaches
  // it under parentStub.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSAttributeListStub =
    JSAttributeListStubImpl(dataStream, parentStub, elementType)
}
