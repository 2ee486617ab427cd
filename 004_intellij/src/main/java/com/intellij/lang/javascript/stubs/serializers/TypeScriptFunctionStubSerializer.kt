/*
 * Rebuilds TypeScript function stubs from serialized stub data for the TYPESCRIPT_FUNCTION element
 * type.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptFunctionStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class TypeScriptFunctionStubSerializer
  : JSStubSerializer<TypeScriptFunctionStub<TypeScriptFunction>, TypeScriptFunction>({ JSElementTypesImpl.TYPESCRIPT_FUNCTION }) {

  override fun deserialize(dataStream: StubInputStream,
                           parentStub: StubElement<*>?): TypeScriptFunctionStub<TypeScriptFunction> {
    // The suppression is needed because the runtime cannot verify the cast to the generic stub
    // interface; only the erased TypeScriptFunctionStub type is checked.
    @Suppress("UNCHECKED_CAST")
    return TypeScriptFunctionStubImpl(dataStream, parentStub) as TypeScriptFunctionStub<TypeScriptFunction>;
  }
}
