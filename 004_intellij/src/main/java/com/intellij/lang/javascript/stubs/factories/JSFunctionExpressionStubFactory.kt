/*
 * Builds stubs for JavaScript function expressions keyed to FUNCTION_EXPRESSION, using the base
 * class's default shouldCreateStub.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSFunctionExpression
import com.intellij.lang.javascript.psi.stubs.JSFunctionExpressionStub
import com.intellij.lang.javascript.psi.stubs.impl.JSFunctionExpressionStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class JSFunctionExpressionStubFactory : JSStubFactory<JSFunctionExpressionStub<JSFunctionExpression>, JSFunctionExpression>(
  { JSElementTypesImpl.FUNCTION_EXPRESSION }
) {
  override fun createStub(psi: JSFunctionExpression, parentStub: StubElement<out PsiElement>?): JSFunctionExpressionStub<JSFunctionExpression> {
    // The trailing 0 is a fixed constructor argument, so every stub from this factory gets the
    // same value.
    return JSFunctionExpressionStubImpl(psi, parentStub, elementType, 0)
  }
}
