/*
 * Builds stubs for string template expressions by reusing the literal-expression factory with
 * STRING_TEMPLATE_EXPRESSION. Only stub construction is overridden, so all other behaviour comes
 * from that parent.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.stubs.JSLiteralExpressionStub
import com.intellij.lang.javascript.psi.stubs.impl.JSStringTemplateExpressionStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class JSStringTemplateExpressionStubFactory : JSLiteralExpressionStubFactory(
  JSElementTypesImpl.STRING_TEMPLATE_EXPRESSION
) {

  override fun createStub(psi: JSLiteralExpression, parentStub: StubElement<out PsiElement>?): JSLiteralExpressionStub {
    // Returns a template-specific stub while keeping the parent's declared JSLiteralExpressionStub
    // return type.
    return JSStringTemplateExpressionStubImpl(psi, parentStub)
  }

}
