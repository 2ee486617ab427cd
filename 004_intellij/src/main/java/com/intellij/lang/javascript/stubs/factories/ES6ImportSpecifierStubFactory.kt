/*
 * Creates stubs for ES6 import specifiers. The factory is bound to IMPORT_SPECIFIER, and each stub
 * is an ES6ImportSpecifierStubImpl built from the PSI element and its parent stub.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier
import com.intellij.lang.ecmascript6.psi.stubs.ES6ImportSpecifierStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6ImportSpecifierStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class ES6ImportSpecifierStubFactory : JSStubFactory<ES6ImportSpecifierStub, ES6ImportSpecifier>({
  JSElementTypesImpl.IMPORT_SPECIFIER as JSElementType<ES6ImportSpecifier>
}) {
  override fun createStub(psi: ES6ImportSpecifier, parentStub: StubElement<out PsiElement?>?): ES6ImportSpecifierStub {
    // No element type is passed to the stub; only the PSI element and its parent stub are.
    return ES6ImportSpecifierStubImpl(psi, parentStub)
  }
}
