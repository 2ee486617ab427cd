/*
 * Decides which return statements get stubs, and builds them. A return is stubbed only in a
 * non-ECMA4 JavaScript dialect, and only when the returned expression is one of three kinds: an
 * object literal, a function expression, or a call whose callee is a function expression once any
 * parentheses are removed. createStub is then a plain wrapper around the PSI element and its
 * parent stub.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ASTNode
import com.intellij.lang.Language
import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.JSLanguageDialect
import com.intellij.lang.javascript.psi.JSReturnStatement
import com.intellij.lang.javascript.psi.impl.JSCallExpressionImpl
import com.intellij.lang.javascript.psi.impl.JSParenthesizedExpressionImpl
import com.intellij.lang.javascript.psi.impl.JSReturnStatementImpl
import com.intellij.lang.javascript.psi.stubs.JSReturnStatementStub
import com.intellij.lang.javascript.psi.stubs.impl.JSReturnStatementStubImpl
import com.intellij.lang.javascript.psi.util.JSTreeUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

internal class JSReturnStatementStubFactory : JSStubFactory<JSReturnStatementStub, JSReturnStatement>(
  { JSElementTypesImpl.RETURN_STATEMENT }
) {

  override fun createStub(psi: JSReturnStatement, parentStub: StubElement<out PsiElement>?): JSReturnStatementStub {
    return JSReturnStatementStubImpl(
      psi, parentStub)
  }

  // Works on the AST alone. A bare return with no expression gives false. For example, return {a:
  // 1} and return function() {} qualify, return ((function() {}))() qualifies through isIIFE, and
  // return foo() does not.
  override fun shouldCreateStub(node: ASTNode): Boolean {
    // The language check comes first, so the returned expression is never inspected in a dialect
    // that is rejected.
    if (!isAcceptableLanguage(JSTreeUtil.getLanguage(node))) return false;
    val expressionNode = JSReturnStatementImpl.getExpressionNode(node) ?: return false
    return (expressionNode.elementType == JSElementTypes.OBJECT_LITERAL_EXPRESSION
            || JSElementTypes.FUNCTION_EXPRESSIONS.contains(expressionNode.elementType)
            || isIIFE(expressionNode))
  }

  // A null language, or one that is not a JSLanguageDialect, fails the is check. ECMA4 dialects
  // are rejected through their option holder.
  private fun isAcceptableLanguage(language: Language?): Boolean {
    return language is JSLanguageDialect && !language.optionHolder.isECMA4
  }

  // Only call expressions can pass. If the callee is missing, or unwrapping leaves no inner
  // expression, the result is false.
  private fun isIIFE(expressionNode: ASTNode): Boolean {
    if (expressionNode.elementType != JSElementTypes.CALL_EXPRESSION) return false
    var methodExpression = JSCallExpressionImpl.getMethodExpression(expressionNode) as ASTNode?
    // unwrap parentheses around the callee
    while (methodExpression != null && methodExpression.elementType == JSElementTypes.PARENTHESIZED_EXPRESSION) {
      // Peels one level of parentheses each time round, so (((f))) needs three passes.
      methodExpression = JSParenthesizedExpressionImpl.getInnerExpression(methodExpression)
    }
    return (methodExpression != null && JSElementTypes.FUNCTION_EXPRESSIONS.contains(methodExpression.elementType))
  }
}
