/*
 * Rebuilds TypeScript index-signature stubs from serialized stub data for the INDEX_SIGNATURE
 * element type.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexSignature
import com.intellij.lang.javascript.psi.stubs.TypeScriptIndexSignatureStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptIndexSignatureStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * This class overrides only deserialize, so all other serializer behavior, including the element
 * type lookup through the lambda, comes from JSStubSerializer.
 */
class TypeScriptIndexSignatureStubSerializer : JSStubSerializer<TypeScriptIndexSignatureStub, TypeScriptIndexSignature>({ TypeScriptElementTypes.INDEX_SIGNATURE }) {

  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptIndexSignatureStub {
    return TypeScriptIndexSignatureStubImpl(dataStream, parentStub)
  }
}
