/*
 * Defines the stub factory for ActionScript function expressions. It is keyed by a lambda that
 * yields ACTIONSCRIPT_FUNCTION_EXPRESSION when invoked. The stub itself is the shared JavaScript
 * implementation rather than an ActionScript-specific one.
 */
package com.intellij.lang.javascript.stubs.factories.actionscript

import com.intellij.lang.actionscript.ActionScriptElementTypes
import com.intellij.lang.javascript.psi.JSFunctionExpression
import com.intellij.lang.javascript.psi.stubs.JSFunctionExpressionStub
import com.intellij.lang.javascript.psi.stubs.impl.JSFunctionExpressionStubImpl
import com.intellij.lang.javascript.stubs.factories.JSStubFactory
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

/**
 * ActionScript function expressions are keyed to ACTIONSCRIPT_FUNCTION_EXPRESSION.
 */
class ActionScriptFunctionExpressionStubFactory : JSStubFactory<JSFunctionExpressionStub<JSFunctionExpression>, JSFunctionExpression>(
  { ActionScriptElementTypes.ACTIONSCRIPT_FUNCTION_EXPRESSION }
) {
  // elementType comes from JSStubFactory; the final argument is a fixed 0 for every stub made
  // here.
  override fun createStub(psi: JSFunctionExpression, parentStub: StubElement<out PsiElement>?): JSFunctionExpressionStub<JSFunctionExpression> =
    JSFunctionExpressionStubImpl(psi, parentStub, elementType, 0)
}
