/*
 * Builds stubs for empty JavaScript expressions. A node gets a stub only when the backend
 * stub-tree helper agrees. The stub type parameter is the concrete JSEmptyExpressionStubImpl
 * rather than an interface.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.JSEmptyExpression
import com.intellij.lang.javascript.psi.stubs.impl.BackendStubTreeUtil
import com.intellij.lang.javascript.psi.stubs.impl.JSEmptyExpressionStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

/**
 * EMPTY_EXPRESSION is cast to JSElementType<JSEmptyExpression> so that it matches the factory's
 * PSI type.
 */
class JSEmptyExpressionStubFactory : JSStubFactory<JSEmptyExpressionStubImpl, JSEmptyExpression>({ JSElementTypesImpl.EMPTY_EXPRESSION as JSElementType<JSEmptyExpression> }) {
  override fun createStub(psi: JSEmptyExpression, parentStub: StubElement<out PsiElement>?): JSEmptyExpressionStubImpl {
    return JSEmptyExpressionStubImpl(psi, parentStub, elementType)
  }

  // Returns whatever BackendStubTreeUtil.checkParentStubShouldCreate reports for the node; a false
  // result means no stub is made.
  override fun shouldCreateStub(node: ASTNode): Boolean {
    return BackendStubTreeUtil.checkParentStubShouldCreate(node)
  }
}
