/*
 * Rebuilds type operator stubs. The base serializer gets TYPE_OPERATOR, cast to the JSElementType
 * of TypeScriptTypeOperator, and deserialize builds TypeScriptTypeOperatorStubImpl.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeOperator
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeOperatorStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptTypeOperatorStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.tree.IElementType

class TypeScriptTypeOperatorStubSerializer : JSStubSerializer<TypeScriptTypeOperatorStub, TypeScriptTypeOperator>(
  { TypeScriptElementTypes.TYPE_OPERATOR as JSElementType<TypeScriptTypeOperator> }) {
  // The dataStream is not passed on, so the stub is built only from its parent and element type
  // and reads no stored fields. The element type is cast to IElementType to fit that constructor.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptTypeOperatorStub {
    return TypeScriptTypeOperatorStubImpl(parentStub, elementType as IElementType)
  }
}
