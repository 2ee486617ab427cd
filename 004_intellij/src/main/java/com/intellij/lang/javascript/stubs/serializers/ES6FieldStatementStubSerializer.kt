/*
 * Restores variable-statement stubs for class field statements, building an
 * ES6FieldStatementStubImpl. Unlike its internal neighbours, this class is public.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.JSVarStatement
import com.intellij.lang.javascript.psi.stubs.JSVarStatementStub
import com.intellij.lang.javascript.psi.stubs.impl.ES6FieldStatementStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.tree.IElementType

/**
 * The element type comes in as a constructor parameter instead of being fixed, so separate
 * instances can serve different JSVarStatement element types.
 */
class ES6FieldStatementStubSerializer(elementTypeSupplier: () -> JSElementType<JSVarStatement>) :
  JSStubSerializer<JSVarStatementStub, JSVarStatement>(elementTypeSupplier) {
  /**
   * Whichever supplied elementType this instance holds is widened to IElementType and passed to
   * the constructor, which reads the fields from the stream.
   */
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSVarStatementStub {
    return ES6FieldStatementStubImpl(dataStream, parentStub, elementType as IElementType) as JSVarStatementStub
  }
}
