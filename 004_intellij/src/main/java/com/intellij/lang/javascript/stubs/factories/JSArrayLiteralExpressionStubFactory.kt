/*
 * Creates stubs for array literal expressions only on request. shouldCreateStub asks the
 * FrameworkIndexingHandler extensions registered for the node, and createStub builds a
 * JSArrayLiteralExpressionStubImpl from the PSI element and its parent stub.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.index.FrameworkIndexingHandler
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression
import com.intellij.lang.javascript.psi.stubs.JSArrayLiteralExpressionStub
import com.intellij.lang.javascript.psi.stubs.impl.JSArrayLiteralExpressionStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class JSArrayLiteralExpressionStubFactory :
  JSStubFactory<JSArrayLiteralExpressionStub, JSArrayLiteralExpression>({
    JSElementTypesImpl.ARRAY_LITERAL_EXPRESSION
}) {
  override fun createStub(psi: JSArrayLiteralExpression,
                          parentStub: StubElement<out PsiElement?>?): JSArrayLiteralExpressionStub {
    // The stub is built from the PSI element and its parent stub only.
    return JSArrayLiteralExpressionStubImpl(psi, parentStub)
  }

  override fun shouldCreateStub(node: ASTNode): Boolean {
    // any stops at the first extension that returns true. If no extensions are found, any returns
    // false, so no stub is created for the array literal.
    return FrameworkIndexingHandler.getExtensions(node).any { it.shouldCreateStubForArrayLiteral(node) }
  }

}
