/*
 * Restores JSDoc single-type stubs from a stub input stream for
 * TypeScriptElementTypes.JSDOC_SINGLE_TYPE. The JSDoc implementation is exposed through the
 * TypeScriptSingleTypeStub interface shared with TypeScript.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptSingleType
import com.intellij.lang.javascript.psi.stubs.TypeScriptSingleTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.jsdoc.JSDocSingleTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * The suppression covers the unchecked cast that makes JSDOC_SINGLE_TYPE fit
 * JSElementType<TypeScriptSingleType>.
 */
@Suppress("UNCHECKED_CAST")
class JSDocSingleTypeStubSerializer :
  JSStubSerializer<TypeScriptSingleTypeStub, TypeScriptSingleType>({ TypeScriptElementTypes.JSDOC_SINGLE_TYPE as JSElementType<TypeScriptSingleType> }) {

  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptSingleTypeStub {
    // The serializer's elementType goes into the stub constructor, so the stub is built for the
    // JSDoc type this serializer is bound to.
    return JSDocSingleTypeStubImpl(dataStream, parentStub, elementType) as TypeScriptSingleTypeStub
  }
}
