/*
 * Reads conditional type stubs from the stub stream by building the conditional type stub
 * implementation from the stream, its parent stub and the inherited element type.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptConditionalType
import com.intellij.lang.javascript.psi.stubs.TypeScriptConditionalTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptConditionalTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class TypeScriptConditionalTypeStubSerializer
  : JSStubSerializer<TypeScriptConditionalTypeStub, TypeScriptConditionalType>({ TypeScriptElementTypes.CONDITIONAL_TYPE as JSElementType<TypeScriptConditionalType> }) {

  // parentStub may be null, and it is passed on unchanged.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptConditionalTypeStub {
    return TypeScriptConditionalTypeStubImpl(dataStream, parentStub, elementType)
  }
}
