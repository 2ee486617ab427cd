/*
 * Builds stubs for ES6 export declarations, registered under
 * JSElementTypesImpl.EXPORT_DECLARATION. createStub gives ES6ExportDeclarationStubImpl only the
 * PSI element and its parent stub, without the factory's elementType.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration
import com.intellij.lang.ecmascript6.psi.stubs.ES6ExportDeclarationStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6ExportDeclarationStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class ES6ExportDeclarationStubFactory : JSStubFactory<ES6ExportDeclarationStub, ES6ExportDeclaration>({ JSElementTypesImpl.EXPORT_DECLARATION }) {

  override fun createStub(psi: ES6ExportDeclaration, parentStub: StubElement<out PsiElement>?): ES6ExportDeclarationStub {
    return ES6ExportDeclarationStubImpl(psi, parentStub)
  }
}
