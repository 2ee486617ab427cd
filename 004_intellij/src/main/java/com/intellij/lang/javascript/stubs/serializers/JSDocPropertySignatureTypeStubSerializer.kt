/*
 * Restores JSDoc property signature stubs from a stub input stream for
 * TypeScriptElementTypes.JSDOC_PROPERTY_SIGNATURE. A JSDoc-specific implementation is exposed as
 * TypeScriptPropertySignatureStub, so callers handle it like a TypeScript property signature stub.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature
import com.intellij.lang.javascript.psi.stubs.TypeScriptPropertySignatureStub
import com.intellij.lang.javascript.psi.stubs.impl.jsdoc.JSDocPropertySignatureStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * The suppression covers the unchecked cast of JSDOC_PROPERTY_SIGNATURE to
 * JSElementType<TypeScriptPropertySignature> in the supertype call below.
 */
@Suppress("UNCHECKED_CAST")
class JSDocPropertySignatureTypeStubSerializer :
  JSStubSerializer<TypeScriptPropertySignatureStub, TypeScriptPropertySignature>({ TypeScriptElementTypes.JSDOC_PROPERTY_SIGNATURE as JSElementType<TypeScriptPropertySignature> }) {

  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptPropertySignatureStub {
    // elementType is passed without the IElementType cast used in the decorated and function type
    // serializers. The stub is returned through the TypeScript property signature interface.
    return JSDocPropertySignatureStubImpl(dataStream, parentStub, elementType) as TypeScriptPropertySignatureStub
  }
}
