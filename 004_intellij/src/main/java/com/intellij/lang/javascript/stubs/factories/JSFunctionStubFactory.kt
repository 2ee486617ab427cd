/*
 * Builds stubs for JavaScript function declarations keyed to FUNCTION_DECLARATION.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.stubs.JSFunctionStub
import com.intellij.lang.javascript.psi.stubs.impl.JSFunctionStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class JSFunctionStubFactory : JSStubFactory<JSFunctionStub<JSFunction>, JSFunction>(
  { JSElementTypesImpl.FUNCTION_DECLARATION }
) {

  override fun createStub(psi: JSFunction, parentStub: StubElement<out PsiElement>?): JSFunctionStub<JSFunction> {
    // Only the PSI element and the parent stub are passed; the factory's elementType is not handed
    // to JSFunctionStubImpl.
    return JSFunctionStubImpl(psi, parentStub)
  }
}
