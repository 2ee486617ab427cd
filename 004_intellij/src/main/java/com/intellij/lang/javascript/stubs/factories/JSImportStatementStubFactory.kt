/*
 * Builds stubs for import statements keyed to IMPORT_STATEMENT, using the base class's default
 * shouldCreateStub.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.ecmal4.JSImportStatement
import com.intellij.lang.javascript.psi.stubs.JSImportStatementStub
import com.intellij.lang.javascript.psi.stubs.impl.JSImportStatementStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class JSImportStatementStubFactory : JSStubFactory<JSImportStatementStub, JSImportStatement>({ JSElementTypesImpl.IMPORT_STATEMENT }) {
  override fun createStub(psi: JSImportStatement, parentStub: StubElement<out PsiElement>?): JSImportStatementStub {
    // The stub receives the factory's elementType along with the PSI element and its parent stub.
    return JSImportStatementStubImpl(psi, parentStub, elementType)
  }
}
