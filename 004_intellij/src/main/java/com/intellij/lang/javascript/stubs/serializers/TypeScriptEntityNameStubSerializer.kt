/*
 * Rebuilds entity name stubs from the stub stream by constructing the entity name stub
 * implementation from the stream, its parent stub and the inherited element type.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.stubs.TypeScriptEntityNameStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptEntityNameStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.lang.typescript.psi.TypeScriptEntityName
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class TypeScriptEntityNameStubSerializer
  : JSStubSerializer<TypeScriptEntityNameStub, TypeScriptEntityName>({ TypeScriptElementTypes.ENTITY_NAME }) {

  // The implementation constructor reads all fields from dataStream.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptEntityNameStub {
    return TypeScriptEntityNameStubImpl(dataStream, parentStub, elementType)
  }
}
