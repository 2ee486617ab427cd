/*
 * Restores stubs for JSDoc function type parameters from a stub input stream for
 * TypeScriptElementTypes.JSDOC_FUNCTION_TYPE_PARAMETER. The stub constructor also receives the
 * serializer's element type.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.ecma6.JSDocFunctionTypeParameter
import com.intellij.lang.javascript.psi.stubs.JSDocFunctionTypeParameterStub
import com.intellij.lang.javascript.psi.stubs.impl.jsdoc.JSDocFunctionTypeParameterStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.tree.IElementType

/**
 * JSDOC_FUNCTION_TYPE_PARAMETER is used without a cast, unlike most sibling JSDoc serializers, so
 * its declared type already fits this parameter.
 */
class JSDocFunctionTypeParameterStubSerializer
  : JSStubSerializer<JSDocFunctionTypeParameterStub, JSDocFunctionTypeParameter>({ TypeScriptElementTypes.JSDOC_FUNCTION_TYPE_PARAMETER }) {

  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSDocFunctionTypeParameterStub {
    // The cast to IElementType hands the constructor the untyped form of elementType. The result
    // is then returned through the JSDocFunctionTypeParameterStub interface.
    return JSDocFunctionTypeParameterStubImpl(dataStream, parentStub, elementType as IElementType) as JSDocFunctionTypeParameterStub
  }
}
