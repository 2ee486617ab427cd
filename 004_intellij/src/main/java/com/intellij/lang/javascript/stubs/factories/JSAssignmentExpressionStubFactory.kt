/*
 * Creates stubs for assignment expressions only when their left side is a definition expression
 * that would get a stub itself. shouldCreateStub makes that check on the AST node, and createStub
 * builds a JSAssignmentExpressionStubImpl from the PSI element and its parent stub.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSAssignmentExpression
import com.intellij.lang.javascript.psi.impl.JSBinaryExpressionImpl
import com.intellij.lang.javascript.psi.stubs.JSAssignmentExpressionStub
import com.intellij.lang.javascript.psi.stubs.impl.JSAssignmentExpressionStubImpl
import com.intellij.lang.javascript.stubs.shouldCreateStub
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class JSAssignmentExpressionStubFactory
  : JSStubFactory<JSAssignmentExpressionStub, JSAssignmentExpression>({
  JSElementTypesImpl.ASSIGNMENT_EXPRESSION
}) {
  override fun createStub(psi: JSAssignmentExpression,
                          parentStub: StubElement<out PsiElement?>?): JSAssignmentExpressionStub {
    return JSAssignmentExpressionStubImpl(psi, parentStub)
  }

  override fun shouldCreateStub(node: ASTNode): Boolean {
    // There are three outcomes. If there is no left operand node, the result is false. If the left
    // operand has another element type, takeIf returns null and the result is false. Otherwise the
    // decision is handed to DEFINITION_EXPRESSION's own shouldCreateStub for that operand node, so
    // the assignment gets a stub only when its left side would get one.
    return JSBinaryExpressionImpl.getLOperandNode(node)?.takeIf { it.elementType == JSElementTypes.DEFINITION_EXPRESSION }
           ?.let { JSElementTypes.DEFINITION_EXPRESSION.shouldCreateStub(it) }
           ?: false
  }
}
