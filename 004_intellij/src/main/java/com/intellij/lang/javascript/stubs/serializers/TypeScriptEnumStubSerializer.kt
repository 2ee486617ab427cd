/*
 * Rebuilds enum stubs from the stub stream. The enum element type comes from a lambda without a
 * cast, and the implementation reads the data.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnum
import com.intellij.lang.javascript.psi.stubs.TypeScriptEnumStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptEnumStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class TypeScriptEnumStubSerializer
: JSStubSerializer<TypeScriptEnumStub, TypeScriptEnum>({ JSElementTypesImpl.TYPESCRIPT_ENUM }) {

  // Only the stream and the parent stub are passed, so the implementation gets no element type
  // from here.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptEnumStub {
    return TypeScriptEnumStubImpl(dataStream, parentStub)
  }
}
