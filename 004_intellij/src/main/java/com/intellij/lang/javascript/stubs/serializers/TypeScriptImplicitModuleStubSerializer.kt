/*
 * Rebuilds stubs for TypeScript implicit modules from serialized stub data under the
 * IMPLICIT_MODULE element type.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.ecma6.TypeScriptImplicitModule
import com.intellij.lang.javascript.psi.stubs.TypeScriptImplicitModuleStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptImplicitModuleStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class TypeScriptImplicitModuleStubSerializer
  : JSStubSerializer<TypeScriptImplicitModuleStub, TypeScriptImplicitModule>({ TypeScriptElementTypes.IMPLICIT_MODULE }) {

  override fun deserialize(dataStream: StubInputStream,
                           parentStub: StubElement<*>?): TypeScriptImplicitModuleStub {
    // The constructor receives only the stream and the parent, and no element type is passed,
    // unlike the module serializer; the result is returned without a cast.
    return TypeScriptImplicitModuleStubImpl(dataStream, parentStub);
  }
}
