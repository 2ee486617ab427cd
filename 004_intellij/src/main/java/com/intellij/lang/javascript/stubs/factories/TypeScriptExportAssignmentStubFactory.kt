/*
 * Creates the stub for TypeScript export assignment nodes. The element type reaches the
 * JSStubFactory base through a lambda, and createStub wraps the parsed TypeScriptExportAssignment
 * and its parent stub in a TypeScriptExportAssignmentStubImpl.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.ecma6.TypeScriptExportAssignment
import com.intellij.lang.javascript.psi.stubs.TypeScriptExportAssignmentStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptExportAssignmentStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptExportAssignmentStubFactory : JSStubFactory<TypeScriptExportAssignmentStub, TypeScriptExportAssignment>({
                                                                                                             TypeScriptElementTypes.EXPORT_ASSIGNMENT
                                                                                                           }) {

  // The inherited elementType goes to the stub together with the PSI element and the parent stub,
  // which the signature allows to be null.
  override fun createStub(psi: TypeScriptExportAssignment, parentStub: StubElement<out PsiElement?>?): TypeScriptExportAssignmentStub {
    return TypeScriptExportAssignmentStubImpl(psi, parentStub, elementType)
  }
}
