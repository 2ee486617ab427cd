/*
 * Restores class expression stubs. The lambda casts the class expression constant to a class
 * element type, and deserialize passes the stream, parent and inherited elementType to the
 * implementation.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass
import com.intellij.lang.javascript.psi.stubs.TypeScriptClassStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptClassExpressionStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class TypeScriptClassExpressionStubSerializer
: JSStubSerializer<TypeScriptClassStub, TypeScriptClass>({ JSElementTypesImpl.TYPESCRIPT_CLASS_EXPRESSION as JSElementType<TypeScriptClass> }) {

  // The implementation constructor consumes dataStream, so the order in which fields are read is
  // set there.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptClassStub {
    return TypeScriptClassExpressionStubImpl(dataStream, parentStub, elementType)
  }
}
