/*
 * Builds class-expression stubs from the PSI class, its parent stub and the inherited elementType,
 * which the constructor lambda gives as JSElementTypesImpl.CLASS_EXPRESSION.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ecmascript6.psi.ES6Class
import com.intellij.lang.ecmascript6.psi.stubs.ES6ClassStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6ClassExpressionStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class ES6ClassExpressionStubFactory : JSStubFactory<ES6ClassStub, ES6Class>({ JSElementTypesImpl.CLASS_EXPRESSION }) {

  override fun createStub(psi: ES6Class, parentStub: StubElement<out PsiElement>?): ES6ClassStub {
    return ES6ClassExpressionStubImpl(psi, parentStub, elementType)
  }
}
