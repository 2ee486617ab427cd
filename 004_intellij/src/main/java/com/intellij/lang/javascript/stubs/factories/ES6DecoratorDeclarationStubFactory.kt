/*
 * Builds stubs for ES6 decorator declarations under the
 * JSElementTypesImpl.ES6_DECORATOR_DECLARATION element type, which a lambda supplies. Each stub
 * receives the PSI element, its parent stub (possibly null) and the inherited elementType.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ecmascript6.stubs.impl.ES6DecoratorDeclarationStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.ecma6.ES6DecoratorDeclaration
import com.intellij.lang.javascript.psi.stubs.ES6DecoratorDeclarationStub
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class ES6DecoratorDeclarationStubFactory : JSStubFactory<ES6DecoratorDeclarationStub, ES6DecoratorDeclaration>(
  { JSElementTypesImpl.ES6_DECORATOR_DECLARATION }) {

  override fun createStub(psi: ES6DecoratorDeclaration, parentStub: StubElement<out PsiElement>?): ES6DecoratorDeclarationStub {
    return ES6DecoratorDeclarationStubImpl(psi, parentStub, elementType)
  }
}
