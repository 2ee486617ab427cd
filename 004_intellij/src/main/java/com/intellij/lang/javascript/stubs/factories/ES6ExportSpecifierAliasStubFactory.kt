/*
 * Builds stubs for ES6 export specifier aliases, with JSElementTypesImpl.EXPORT_SPECIFIER_ALIAS as
 * the factory's element type. Each createStub call returns a new ES6ExportSpecifierAliasStubImpl
 * built only from the PSI alias and its parent stub.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifierAlias
import com.intellij.lang.ecmascript6.psi.stubs.ES6ExportSpecifierAliasStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6ExportSpecifierAliasStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class ES6ExportSpecifierAliasStubFactory : JSStubFactory<ES6ExportSpecifierAliasStub, ES6ExportSpecifierAlias>(
  { JSElementTypesImpl.EXPORT_SPECIFIER_ALIAS }) {

  override fun createStub(psi: ES6ExportSpecifierAlias, parentStub: StubElement<out PsiElement>?): ES6ExportSpecifierAliasStub {
    return ES6ExportSpecifierAliasStubImpl(psi, parentStub)
  }
}
