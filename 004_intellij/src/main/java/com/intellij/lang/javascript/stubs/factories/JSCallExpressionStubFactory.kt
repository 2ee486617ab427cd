/*
 * Selects which call expressions become stubs and builds them. shouldCreateStub inspects the
 * callee on the AST and accepts inheritance-candidate method names and function-expression
 * callees; otherwise it defers to FrameworkIndexingHandler extensions. createStub builds the stub
 * from the PSI with no element type.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.index.FrameworkIndexingHandler
import com.intellij.lang.javascript.index.JSInheritanceCallEvaluator
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.impl.JSParenthesizedExpressionImpl
import com.intellij.lang.javascript.psi.stubs.JSCallExpressionStub
import com.intellij.lang.javascript.psi.stubs.impl.JSCallExpressionStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

internal class JSCallExpressionStubFactory : JSStubFactory<JSCallExpressionStub, JSCallExpression>({ JSElementTypesImpl.CALL_EXPRESSION }) {

  override fun createStub(psi: JSCallExpression, parentStub: StubElement<out PsiElement?>?): JSCallExpressionStub {
    return JSCallExpressionStubImpl(psi, parentStub)
  }

  override fun shouldCreateStub(node: ASTNode): Boolean {
    var methodExpression = node.firstChildNode
    // Unwraps parentheses to any depth, so ((a.extend))(x) is judged by a.extend; the loop also
    // ends if an unwrap yields null.
    while (methodExpression != null && methodExpression.getElementType() === JSElementTypes.PARENTHESIZED_EXPRESSION) {
      methodExpression = JSParenthesizedExpressionImpl.getInnerExpression(methodExpression)
    }
    if (methodExpression != null && methodExpression.elementType === JSElementTypes.REFERENCE_EXPRESSION) {
      val lastChildNode: ASTNode? = methodExpression.lastChildNode
      if (lastChildNode != null) {
        // The text of the reference's last child is taken as the called name, e.g. extend for
        // a.b.extend.
        val calledMethodName: String = lastChildNode.text
        if (JSInheritanceCallEvaluator.isInheritanceMethodNameCandidate(calledMethodName)) {
          return true
        }
      }
    }
    else if (methodExpression != null && JSElementTypes.FUNCTION_EXPRESSIONS.contains(methodExpression.elementType)) {
      return true
    }

    // One handler answering true is enough; with no extensions registered, any returns false and
    // no stub is made.
    return FrameworkIndexingHandler.getExtensions(node).any { handler -> handler.shouldCreateStubForCallExpression(node) }
  }
}
