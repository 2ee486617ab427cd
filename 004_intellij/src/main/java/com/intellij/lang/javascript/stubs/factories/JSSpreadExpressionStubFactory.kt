/*
 * Builds stubs for spread expressions, typed directly by their implementation classes rather than
 * by interfaces. Whether a spread is stubbed is left entirely to a utility that inspects the node.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.impl.JSSpreadExpressionImpl
import com.intellij.lang.javascript.psi.stubs.impl.BackendStubTreeUtil
import com.intellij.lang.javascript.psi.stubs.impl.JSSpreadExpressionStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

/**
 * Both type parameters are concrete Impl classes, so createPsi in the base class casts the result
 * to JSSpreadExpressionImpl.
 */
internal class JSSpreadExpressionStubFactory : JSStubFactory<JSSpreadExpressionStubImpl, JSSpreadExpressionImpl>(
  { JSElementTypesImpl.SPREAD_EXPRESSION }
) {

  override fun createStub(psi: JSSpreadExpressionImpl, parentStub: StubElement<out PsiElement>?): JSSpreadExpressionStubImpl {
    return JSSpreadExpressionStubImpl(psi, parentStub, elementType);
  }

  // Adds no condition of its own. The answer is whatever
  // BackendStubTreeUtil.checkParentStubShouldCreate returns for this node.
  override fun shouldCreateStub(node: ASTNode): Boolean {
    return BackendStubTreeUtil.checkParentStubShouldCreate(node);
  }
}
