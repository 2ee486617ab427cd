/*
 * Rebuilds TypeScript import-statement stubs from the stub stream for the
 * TYPESCRIPT_IMPORT_STATEMENT element type.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement
import com.intellij.lang.javascript.psi.stubs.TypeScriptImportStatementStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptImportStatementStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class TypeScriptImportStatementStubSerializer
  : JSStubSerializer<TypeScriptImportStatementStub, TypeScriptImportStatement>({ TypeScriptElementTypes.TYPESCRIPT_IMPORT_STATEMENT }) {

  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptImportStatementStub {
    // This method reads nothing itself; the stream goes straight to the implementation constructor
    // together with the possibly null parent stub.
    return TypeScriptImportStatementStubImpl(dataStream, parentStub);
  }
}
