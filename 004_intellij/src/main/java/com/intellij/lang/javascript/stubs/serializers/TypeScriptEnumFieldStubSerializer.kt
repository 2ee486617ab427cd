/*
 * Restores enum field stubs as generic variable stubs. The enum field implementation is built from
 * the stream, the parent and elementType, and is then cast to a variable stub typed with
 * JSVariable.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.psi.stubs.JSVariableStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptEnumFieldStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * The stub type here is the general variable stub, not a dedicated enum field stub type.
 */
class TypeScriptEnumFieldStubSerializer
: JSStubSerializer<JSVariableStub<JSVariable>, JSVariable>({ TypeScriptElementTypes.TYPESCRIPT_ENUM_FIELD }) {

  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSVariableStub<JSVariable> {
    // The cast to JSVariableStub<JSVariable> is unchecked, and the annotation silences the
    // compiler warning.
    @Suppress("UNCHECKED_CAST")
    return TypeScriptEnumFieldStubImpl(dataStream, parentStub, elementType)
           as JSVariableStub<JSVariable>
  }
}
