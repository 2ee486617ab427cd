/*
 * Builds stubs for function properties keyed to FUNCTION_PROPERTY, using the base class's default
 * shouldCreateStub.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSFunctionProperty
import com.intellij.lang.javascript.psi.stubs.JSFunctionPropertyStub
import com.intellij.lang.javascript.psi.stubs.impl.JSFunctionPropertyStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class JSFunctionPropertyStubFactory : JSStubFactory<JSFunctionPropertyStub<JSFunctionProperty>, JSFunctionProperty>(
  { JSElementTypesImpl.FUNCTION_PROPERTY }
) {
  override fun createStub(psi: JSFunctionProperty, parentStub: StubElement<out PsiElement>?): JSFunctionPropertyStub<JSFunctionProperty> {
    // Unlike most factories here, it passes no elementType to the stub constructor, only the PSI
    // element and its parent stub.
    return JSFunctionPropertyStubImpl(psi, parentStub)
  }
}
