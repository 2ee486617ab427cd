/*
 * Restores stubs for JSDoc decorated types from a stub input stream. The element type is
 * TypeScriptElementTypes.JSDOC_DECORATED_TYPE, not one from JSElementTypesImpl, so these JSDoc
 * nodes sit among the TypeScript element types.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.JSDocDecoratedType
import com.intellij.lang.javascript.psi.stubs.JSDocDecoratedTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.jsdoc.JSDocDecoratedTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.tree.IElementType

/**
 * The TypeScript element type is cast to JSElementType<JSDocDecoratedType> so the lambda's result
 * fits the second type parameter.
 */
class JSDocDecoratedTypeStubSerializer
  : JSStubSerializer<JSDocDecoratedTypeStub, JSDocDecoratedType>({ TypeScriptElementTypes.JSDOC_DECORATED_TYPE as JSElementType<JSDocDecoratedType> }) {

  override fun deserialize(dataStream: StubInputStream,
                           parentStub: StubElement<*>?): JSDocDecoratedTypeStub {
    // elementType is passed as a plain IElementType, so the stub constructor receives the
    // serializer's type without its generic parameter.
    return JSDocDecoratedTypeStubImpl(dataStream, parentStub, elementType as IElementType) as JSDocDecoratedTypeStub
  }
}
