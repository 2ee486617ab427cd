/*
 * Restores class field stubs as generic variable stubs. The field implementation is built from the
 * stream, the parent and elementType, and is then cast to a variable stub typed with JSVariable.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.psi.stubs.JSVariableStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptFieldStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * This serializer shares its stub and PSI types with the enum field serializer and differs only in
 * the element type.
 */
class TypeScriptFieldStubSerializer
  : JSStubSerializer<JSVariableStub<JSVariable>, JSVariable>({ TypeScriptElementTypes.TYPESCRIPT_FIELD }) {

  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSVariableStub<JSVariable> {
    // The cast is unchecked, and the annotation suppresses the warning for it.
    @Suppress("UNCHECKED_CAST")
    return TypeScriptFieldStubImpl(dataStream, parentStub, elementType)
           as JSVariableStub<JSVariable>
  }
}
