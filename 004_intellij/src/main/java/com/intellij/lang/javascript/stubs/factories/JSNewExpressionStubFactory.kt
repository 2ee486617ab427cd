/*
 * Builds stubs for `new` expressions. A stub is created only when a framework indexing handler
 * asks for one.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.index.FrameworkIndexingHandler
import com.intellij.lang.javascript.psi.JSNewExpression
import com.intellij.lang.javascript.psi.stubs.JSNewExpressionStub
import com.intellij.lang.javascript.psi.stubs.impl.JSNewExpressionStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class JSNewExpressionStubFactory : JSStubFactory<JSNewExpressionStub<JSNewExpression>, JSNewExpression>(
  { JSElementTypesImpl.NEW_EXPRESSION }
) {
  override fun createStub(psi: JSNewExpression, parentStub: StubElement<out PsiElement>?): JSNewExpressionStub<JSNewExpression> {
    return JSNewExpressionStubImpl(psi, parentStub)
  }

  override fun shouldCreateStub(node: ASTNode): Boolean {
    val indexingHandlers = FrameworkIndexingHandler.getExtensions(node)
    // With no handlers, any returns false and no stub is made. With three handlers where only the
    // third accepts, the first two are checked and the result is true. Handlers are asked through
    // shouldCreateStubForCallExpression.
    return indexingHandlers.any { handler -> handler.shouldCreateStubForCallExpression(node) }
  }
}
