/*
 * Builds stubs for package statements, binding the factory to PACKAGE_STATEMENT through a lazily
 * read supplier. createStub hands over the PSI element, the parent stub and the resolved element
 * type.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.ecmal4.JSPackageStatement
import com.intellij.lang.javascript.psi.stubs.JSPackageStatementStub
import com.intellij.lang.javascript.psi.stubs.impl.JSPackageStatementStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

internal class JSPackageStatementStubFactory : JSStubFactory<JSPackageStatementStub, JSPackageStatement>(
  { JSElementTypesImpl.PACKAGE_STATEMENT }
) {

  override fun createStub(psi: JSPackageStatement, parentStub: StubElement<out PsiElement>?): JSPackageStatementStub {
    // Reading elementType here runs the supplier on the first call, and later calls reuse the
    // cached value.
    return JSPackageStatementStubImpl(psi, parentStub, elementType);
  }
}
