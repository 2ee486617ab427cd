/*
 * Creates stubs for ES6 import declarations. The factory is bound to IMPORT_DECLARATION through a
 * supplier lambda, and each stub is an ES6ImportDeclarationStubImpl built from the PSI element and
 * its parent stub.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration
import com.intellij.lang.ecmascript6.psi.stubs.ES6ImportDeclarationStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6ImportDeclarationStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class ES6ImportDeclarationStubFactory : JSStubFactory<ES6ImportDeclarationStub, ES6ImportDeclaration>({
  JSElementTypesImpl.IMPORT_DECLARATION as JSElementType<ES6ImportDeclaration>
}) {
  override fun createStub(
    psi: ES6ImportDeclaration,
    parentStub: StubElement<out PsiElement?>?
  ): ES6ImportDeclarationStub {
    // The parent stub is passed as given, even when it is null; this factory does not check it.
    return ES6ImportDeclarationStubImpl(psi, parentStub)
  }
}
