/*
 * Restores stubs for JSDoc function types from a stub input stream for
 * TypeScriptElementTypes.JSDOC_FUNCTION_TYPE. The stub constructor gets the stream, the parent and
 * this serializer's element type.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.JSDocFunctionType
import com.intellij.lang.javascript.psi.stubs.JSDocFunctionTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.jsdoc.JSDocFunctionTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.tree.IElementType

/**
 * The element type is cast to JSElementType<JSDocFunctionType> so the lambda's result matches the
 * serializer's element type parameter.
 */
class JSDocFunctionTypeStubSerializer
  : JSStubSerializer<JSDocFunctionTypeStub, JSDocFunctionType>({ TypeScriptElementTypes.JSDOC_FUNCTION_TYPE as JSElementType<JSDocFunctionType> }) {

  // No return type is written. It is inferred from the trailing cast to JSDocFunctionTypeStub.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?) =
    JSDocFunctionTypeStubImpl(dataStream, parentStub, elementType as IElementType) as JSDocFunctionTypeStub
}
