/*
 * Creates stubs for TypeScript function expressions. The element type comes from
 * JSElementTypesImpl rather than TypeScriptElementTypes, and the JSStubFactory base receives it
 * through a lambda, so the constant is read only when that lambda is invoked.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionExpression
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionExpressionStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptFunctionExpressionStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptFunctionExpressionStubFactory : JSStubFactory<TypeScriptFunctionExpressionStub, TypeScriptFunctionExpression>({
                                                                                                                                 JSElementTypesImpl.TYPESCRIPT_FUNCTION_EXPRESSION
                                                                                                                               }) {

  // Unlike the export assignment factory, this passes no elementType; the stub is built from the
  // PSI element and its parent stub alone.
  override fun createStub(psi: TypeScriptFunctionExpression, parentStub: StubElement<out PsiElement?>?): TypeScriptFunctionExpressionStub =
    TypeScriptFunctionExpressionStubImpl(psi, parentStub)
}
