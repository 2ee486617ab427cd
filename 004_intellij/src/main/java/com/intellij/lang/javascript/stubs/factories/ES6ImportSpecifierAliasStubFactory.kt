/*
 * Creates stubs for ES6 import specifier aliases. The factory is bound to IMPORT_SPECIFIER_ALIAS,
 * and createStub builds an ES6ImportSpecifierAliasStubImpl from the PSI element and its parent
 * stub.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifierAlias
import com.intellij.lang.ecmascript6.psi.stubs.ES6ImportSpecifierAliasStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6ImportSpecifierAliasStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class ES6ImportSpecifierAliasStubFactory :
  JSStubFactory<ES6ImportSpecifierAliasStub, ES6ImportSpecifierAlias>({
    /**
     * Supplying the element type through a lambda means the field is read when the base class
     * calls the lambda, not when the factory is constructed.
     */
    JSElementTypesImpl.IMPORT_SPECIFIER_ALIAS as JSElementType<ES6ImportSpecifierAlias>
}) {
  override fun createStub(psi: ES6ImportSpecifierAlias,
                          parentStub: StubElement<out PsiElement?>?): ES6ImportSpecifierAliasStub {
    return ES6ImportSpecifierAliasStubImpl(psi, parentStub)
  }
}
