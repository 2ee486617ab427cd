/*
 * Creates stubs for ES6 imported bindings. The factory is bound to IMPORTED_BINDING through a
 * supplier lambda, and createStub wraps the PSI element and its parent stub in
 * ES6ImportedBindingStubImpl.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding
import com.intellij.lang.ecmascript6.psi.stubs.ES6ImportedBindingStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6ImportedBindingStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class ES6ImportedBindingStubFactory : JSStubFactory<ES6ImportedBindingStub, ES6ImportedBinding>({
  /**
   * The cast narrows the generic type for the base constructor; because of erasure, only the raw
   * JSElementType is checked at runtime.
   */
  JSElementTypesImpl.IMPORTED_BINDING as JSElementType<ES6ImportedBinding>
}) {
  override fun createStub(psi: ES6ImportedBinding, parentStub: StubElement<out PsiElement?>?): ES6ImportedBindingStub {
    return ES6ImportedBindingStubImpl(psi, parentStub)
  }
}
