/*
 * Creates stubs for ES6 import calls. The factory is bound to IMPORT_CALL, and each stub is an
 * ES6ImportCallStubImpl built from the PSI element and its parent stub.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ecmascript6.psi.ES6ImportCall
import com.intellij.lang.ecmascript6.psi.stubs.ES6ImportCallStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6ImportCallStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class ES6ImportCallStubFactory : JSStubFactory<ES6ImportCallStub, ES6ImportCall>({
  /**
   * The lambda defers reading IMPORT_CALL until it is invoked. The generic cast is checked only
   * against the raw JSElementType.
   */
  JSElementTypesImpl.IMPORT_CALL as JSElementType<ES6ImportCall>
}) {
  override fun createStub(psi: ES6ImportCall, parentStub: StubElement<out PsiElement?>?): ES6ImportCallStub {
    return ES6ImportCallStubImpl(psi, parentStub)
  }
}
