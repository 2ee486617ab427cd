/*
 * Rebuilds variable stubs for TypeScript. The stub type is the generic JSVariableStub of
 * JSVariable, while the element type is TYPESCRIPT_VARIABLE.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.psi.stubs.JSVariableStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptVariableStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class TypeScriptVariableStubSerializer : JSStubSerializer<JSVariableStub<JSVariable>, JSVariable>(
  { TypeScriptElementTypes.TYPESCRIPT_VARIABLE }) {
  // The result is declared as JSVariableStub, but the object built is TypeScriptVariableStubImpl,
  // given the stream, the parent and the elementType.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSVariableStub<JSVariable> {
    return TypeScriptVariableStubImpl(dataStream, parentStub, elementType)
  }
}
