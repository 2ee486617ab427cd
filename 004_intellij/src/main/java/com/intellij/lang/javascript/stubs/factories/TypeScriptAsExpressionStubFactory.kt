/*
 * Produces stubs for TypeScriptAsExpression nodes, registered under TYPE_AS_EXPRESSION from
 * JSElementTypesImpl. Unlike the type factories, it extends JSStubFactory directly. createStub
 * builds a TypeScriptAsExpressionStubImpl from the PSI, the parent stub and the element type.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.ecma6.TypeScriptAsExpression
import com.intellij.lang.javascript.psi.stubs.TypeScriptAsExpressionStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptAsExpressionStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptAsExpressionStubFactory : JSStubFactory<TypeScriptAsExpressionStub, TypeScriptAsExpression>(
  { JSElementTypesImpl.TYPE_AS_EXPRESSION }) {

  override fun createStub(psi: TypeScriptAsExpression, parentStub: StubElement<out PsiElement?>?): TypeScriptAsExpressionStub =
    TypeScriptAsExpressionStubImpl(psi, parentStub, elementType)
}
