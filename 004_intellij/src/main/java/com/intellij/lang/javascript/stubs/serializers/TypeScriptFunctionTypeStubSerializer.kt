/*
 * Rebuilds TypeScript function-type stubs from the stub stream, registered under
 * TypeScriptElementTypes.FUNCTION_TYPE.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionType
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptFunctionTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class TypeScriptFunctionTypeStubSerializer
  : JSStubSerializer<TypeScriptFunctionTypeStub, TypeScriptFunctionType>({ TypeScriptElementTypes.FUNCTION_TYPE as JSElementType<TypeScriptFunctionType> }) {

  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptFunctionTypeStub {
    return TypeScriptFunctionTypeStubImpl(dataStream, parentStub);
  }
}
