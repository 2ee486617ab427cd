/*
 * Creates stubs for TypeScript new expressions, but only when a framework asks for one.
 * shouldCreateStub checks each AST node before createStub runs. createStub then builds the stub
 * from the PSI element and the parent stub alone, without passing an element type.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.index.FrameworkIndexingHandler
import com.intellij.lang.javascript.psi.ecma6.TypeScriptNewExpression
import com.intellij.lang.javascript.psi.stubs.TypeScriptNewExpressionStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptNewExpressionStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptNewExpressionStubFactory
  : JSStubFactory<TypeScriptNewExpressionStub, TypeScriptNewExpression>(
  { JSElementTypesImpl.TYPESCRIPT_NEW_EXPRESSION }) {

  override fun createStub(psi: TypeScriptNewExpression, parentStub: StubElement<out PsiElement?>?): TypeScriptNewExpressionStub {
    return TypeScriptNewExpressionStubImpl(psi, parentStub)
  }

  // Returns true as soon as one FrameworkIndexingHandler extension for this node accepts it
  // through shouldCreateStubForCallExpression. With no extensions registered, any yields false and
  // the new expression gets no stub.
  override fun shouldCreateStub(node: ASTNode): Boolean {
    return FrameworkIndexingHandler.getExtensions(node).any { ext -> ext.shouldCreateStubForCallExpression(node) }
  }
}
