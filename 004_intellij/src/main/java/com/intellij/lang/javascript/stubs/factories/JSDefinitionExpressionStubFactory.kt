/*
 * Builds definition-expression stubs and filters which assignment targets get one.
 * shouldCreateStub branches on the AST type of the target: reference and indexed-access targets
 * are kept only under the conditions below, and every other type is rejected.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.dialects.ECMAL4LanguageDialect
import com.intellij.lang.javascript.dialects.TypeScriptJSXLanguageDialect
import com.intellij.lang.javascript.dialects.TypeScriptLanguageDialect
import com.intellij.lang.javascript.psi.JSDefinitionExpression
import com.intellij.lang.javascript.psi.impl.JSDefinitionExpressionImpl
import com.intellij.lang.javascript.psi.impl.JSIndexedPropertyAccessExpressionImpl
import com.intellij.lang.javascript.psi.impl.JSLiteralExpressionImpl
import com.intellij.lang.javascript.psi.impl.JSReferenceExpressionImpl
import com.intellij.lang.javascript.psi.stubs.JSDefinitionExpressionStub
import com.intellij.lang.javascript.psi.stubs.impl.JSDefinitionExpressionStubImpl
import com.intellij.lang.javascript.psi.util.JSTreeUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.SyntaxTraverser
import com.intellij.psi.stubs.StubElement

internal class JSDefinitionExpressionStubFactory
  : JSStubFactory<JSDefinitionExpressionStub, JSDefinitionExpression>({ JSElementTypesImpl.DEFINITION_EXPRESSION }) {

  override fun createStub(psi: JSDefinitionExpression, parentStub: StubElement<out PsiElement?>?): JSDefinitionExpressionStub {
    return JSDefinitionExpressionStubImpl(psi, parentStub)
  }

  override fun shouldCreateStub(node: ASTNode): Boolean {
    // A definition without an expression node gets no stub.
    val expressionNode = JSDefinitionExpressionImpl.getExpressionNode(node) ?: return false
    if (expressionNode.elementType === JSElementTypes.REFERENCE_EXPRESSION) {
      val nameElement = JSReferenceExpressionImpl.getNameElement(expressionNode)
      val qualifierNode = JSReferenceExpressionImpl.getQualifierNode(expressionNode)
      if (qualifierNode == null && nameElement != null) {
        val language = JSTreeUtil.getLanguage(node)
        if (language is ECMAL4LanguageDialect ||
            JSTreeUtil.definedInScopeAndUp(nameElement.text, node)
        ) {
          return false
        }
        val iterable = SyntaxTraverser.astApi()
          .parents(node)
        if (iterable.any { parent -> JSTreeUtil.hasUseStrictPragma(parent) }) {
          return false
        }
      }

      // A this-qualified target such as this.x = 1 gets no stub in TypeScript or TypeScript JSX;
      // in other dialects it reaches return true.
      if (qualifierNode != null && qualifierNode.elementType === JSElementTypes.THIS_EXPRESSION) {
        val language = JSTreeUtil.getLanguage(node)
        if (language is TypeScriptLanguageDialect ||
            language is TypeScriptJSXLanguageDialect
        ) {
          return false
        }
      }

      // Reached by any qualified target not rejected above, e.g. a.b = 1, and by an unqualified
      // reference that has no name element.
      return true
    }
    else if (expressionNode.elementType === JSElementTypes.INDEXED_PROPERTY_ACCESS_EXPRESSION) {
      val index = JSIndexedPropertyAccessExpressionImpl.getIndexExpression(expressionNode)
      // The index must be a quoted literal or a reference: a['x'] = 1 and a[k] = 1 are stubbed,
      // a[f()] = 1 is not, and a missing index gives false.
      return index != null && (index.elementType === JSElementTypes.LITERAL_EXPRESSION &&
                               JSLiteralExpressionImpl.isQuotedLiteral(index) ||
                               index.elementType === JSElementTypes.REFERENCE_EXPRESSION)
    }
    // Any other target expression type gets no stub.
    return false

  }
}
