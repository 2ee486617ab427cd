/*
 * Rebuilds external module reference stubs. A lambda names the element type without a cast, and
 * deserialize passes the stream, the parent stub and the inherited elementType to the stub
 * implementation, which does the reading.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.stubs.TypeScriptExternalModuleReferenceStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptExternalModuleReferenceStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.lang.typescript.psi.TypeScriptExternalModuleReference
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class TypeScriptExternalModuleReferenceStubSerializer
  : JSStubSerializer<TypeScriptExternalModuleReferenceStub, TypeScriptExternalModuleReference>({ TypeScriptElementTypes.EXTERNAL_MODULE_REFERENCE }) {

  // Field reading happens in the implementation constructor, so this method only chooses which
  // implementation class to build.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptExternalModuleReferenceStub {
    return TypeScriptExternalModuleReferenceStubImpl(dataStream, parentStub, elementType)
  }
}
