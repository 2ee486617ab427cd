/*
 * Rebuilds TypeScript interface stubs from serialized stub data for the TYPESCRIPT_INTERFACE
 * element type.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface
import com.intellij.lang.javascript.psi.stubs.TypeScriptInterfaceStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptInterfaceStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class TypeScriptInterfaceStubSerializer
  : JSStubSerializer<TypeScriptInterfaceStub, TypeScriptInterface>({ JSElementTypesImpl.TYPESCRIPT_INTERFACE }) {

  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptInterfaceStub {
    // Only the stream and the possibly null parent reach the constructor; the element type is not
    // passed here.
    return TypeScriptInterfaceStubImpl(dataStream, parentStub)
  }
}
