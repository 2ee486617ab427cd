/*
 * Builds stubs for formal parameters, bound lazily to FORMAL_PARAMETER. Each stub gets the PSI
 * element, the parent stub and the resolved element type.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSParameter
import com.intellij.lang.javascript.psi.stubs.JSParameterStub
import com.intellij.lang.javascript.psi.stubs.impl.JSParameterStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

internal class JSParameterStubFactory : JSStubFactory<JSParameterStub, JSParameter>(
  { JSElementTypesImpl.FORMAL_PARAMETER }
) {

  override fun createStub(psi: JSParameter, parentStub: StubElement<out PsiElement>?): JSParameterStub {
    // The trailing 0 is passed unchanged to JSParameterStubImpl; nothing is computed from the
    // element for it.
    return JSParameterStubImpl(psi, parentStub, elementType, 0)
  }
}
