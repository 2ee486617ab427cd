/*
 * Restores JSDoc tuple type stubs from a stub input stream for
 * TypeScriptElementTypes.JSDOC_TUPLE_TYPE. The JSDoc implementation is exposed through the
 * TypeScriptTupleTypeStub interface shared with TypeScript.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTupleType
import com.intellij.lang.javascript.psi.stubs.TypeScriptTupleTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.jsdoc.JSDocTupleTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * The suppression covers the unchecked cast of JSDOC_TUPLE_TYPE to
 * JSElementType<TypeScriptTupleType> needed by the base class.
 */
@Suppress("UNCHECKED_CAST")
class JSDocTupleTypeStubSerializer :
  JSStubSerializer<TypeScriptTupleTypeStub, TypeScriptTupleType>({ TypeScriptElementTypes.JSDOC_TUPLE_TYPE as JSElementType<TypeScriptTupleType> }) {

  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptTupleTypeStub {
    // The stub constructor reads the stream and receives elementType. The cast returns the result
    // as the TypeScript tuple type stub interface.
    return JSDocTupleTypeStubImpl(dataStream, parentStub, elementType) as TypeScriptTupleTypeStub
  }
}
