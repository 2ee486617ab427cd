/*
 * Restores const type stubs. A lambda supplies the cast const type element type, and deserialize
 * builds the stub implementation from the stream, the parent stub and that inherited elementType.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptConstType
import com.intellij.lang.javascript.psi.stubs.TypeScriptConstTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptConstTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class TypeScriptConstTypeStubSerializer
  : JSStubSerializer<TypeScriptConstTypeStub, TypeScriptConstType>({ TypeScriptElementTypes.CONST_TYPE as JSElementType<TypeScriptConstType> }) {

  // The implementation constructor reads the stub's data from dataStream, and a null parentStub is
  // passed through as is.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptConstTypeStub {
    return TypeScriptConstTypeStubImpl(dataStream, parentStub, elementType)
  }
}
