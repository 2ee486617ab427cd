/*
 * Builds stubs for ES6 class declarations. The lambda gives JSElementTypesImpl.CLASS as the
 * factory's elementType, and createStub passes it on with the PSI class and parent stub.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ecmascript6.psi.ES6Class
import com.intellij.lang.ecmascript6.psi.stubs.ES6ClassStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6ClassStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class ES6ClassStubFactory : JSStubFactory<ES6ClassStub, ES6Class>({ JSElementTypesImpl.CLASS }) {

  override fun createStub(psi: ES6Class, parentStub: StubElement<out PsiElement>?): ES6ClassStub {
    return ES6ClassStubImpl(psi, parentStub, elementType)
  }
}
