/*
 * Restores import-statement stubs from the stub stream, with IMPORT_STATEMENT from
 * JSElementTypesImpl as the element type supplied to the base class.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.ecmal4.JSImportStatement
import com.intellij.lang.javascript.psi.stubs.JSImportStatementStub
import com.intellij.lang.javascript.psi.stubs.impl.JSImportStatementStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

internal class JSImportStatementStubSerializer : JSStubSerializer<JSImportStatementStub?, JSImportStatement>({ JSElementTypesImpl.IMPORT_STATEMENT }) {
  // The declared stub type parameter is nullable, but this override always returns a new non-null
  // stub that carries the element type.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSImportStatementStub =
    JSImportStatementStubImpl(dataStream, parentStub, this.elementType)
}
