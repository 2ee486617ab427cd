/*
 * Builds stubs for destructuring parameters. With no shouldCreateStub override, the JSStubFactory
 * base decides whether to stub, unlike the pattern factories, which consult the var-container
 * check.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSDestructuringParameter
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringParameterStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

internal class JSDestructuringParameterStubFactory
  : JSStubFactory<JSDestructuringParameterStubImpl, JSDestructuringParameter>({ JSElementTypesImpl.DESTRUCTURING_PARAMETER }) {

  override fun createStub(psi: JSDestructuringParameter, parentStub: StubElement<out PsiElement?>?): JSDestructuringParameterStubImpl {
    return JSDestructuringParameterStubImpl(psi, parentStub)
  }
}
