/*
 * Builds stubs for properties, bound lazily to PROPERTY. Unlike most factories here it is public,
 * and it relies on the base class for everything except createStub.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.stubs.JSPropertyStub
import com.intellij.lang.javascript.psi.stubs.impl.JSPropertyStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class JSPropertyStubFactory : JSStubFactory<JSPropertyStub, JSProperty>(
  { JSElementTypesImpl.PROPERTY }
) {

  override fun createStub(psi: JSProperty, parentStub: StubElement<out PsiElement>?): JSPropertyStub {
    // As in the parameter factory, a constant 0 goes to the stub constructor with the resolved
    // element type.
    return JSPropertyStubImpl(psi, parentStub, elementType, 0)
  }

}
