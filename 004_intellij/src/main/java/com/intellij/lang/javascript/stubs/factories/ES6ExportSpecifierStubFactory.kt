/*
 * Builds stubs for ES6 export specifiers, with JSElementTypesImpl.EXPORT_SPECIFIER as the element
 * type. createStub wraps the specifier and its parent stub, which may be null, in a new
 * ES6ExportSpecifierStubImpl.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier
import com.intellij.lang.ecmascript6.psi.stubs.ES6ExportSpecifierStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6ExportSpecifierStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class ES6ExportSpecifierStubFactory : JSStubFactory<ES6ExportSpecifierStub, ES6ExportSpecifier>({ JSElementTypesImpl.EXPORT_SPECIFIER }) {

  override fun createStub(psi: ES6ExportSpecifier, parentStub: StubElement<out PsiElement>?): ES6ExportSpecifierStub {
    return ES6ExportSpecifierStubImpl(psi, parentStub)
  }
}
