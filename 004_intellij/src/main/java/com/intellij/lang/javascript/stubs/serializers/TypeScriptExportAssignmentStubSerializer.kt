/*
 * Restores export assignment stubs by constructing the export assignment stub implementation from
 * the stream, the parent stub and the inherited element type. The element type constant is
 * supplied through a lambda without a cast.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.ecma6.TypeScriptExportAssignment
import com.intellij.lang.javascript.psi.stubs.TypeScriptExportAssignmentStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptExportAssignmentStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class TypeScriptExportAssignmentStubSerializer
  : JSStubSerializer<TypeScriptExportAssignmentStub, TypeScriptExportAssignment>({ TypeScriptElementTypes.EXPORT_ASSIGNMENT }) {

  // The constructor reads the stub's own data from dataStream, and parentStub may be null.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptExportAssignmentStub {
    return TypeScriptExportAssignmentStubImpl(dataStream, parentStub, elementType)
  }
}
