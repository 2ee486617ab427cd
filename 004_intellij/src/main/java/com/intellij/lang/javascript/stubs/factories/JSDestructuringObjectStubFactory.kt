/*
 * Builds stubs for destructuring object patterns, returning the concrete stub implementation type.
 * A node is stubbed only when the var-container check in JSVarStatementStubFactory accepts it.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSDestructuringObject
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringObjectStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

internal class JSDestructuringObjectStubFactory
  : JSStubFactory<JSDestructuringObjectStubImpl, JSDestructuringObject>({ JSElementTypesImpl.DESTRUCTURING_OBJECT }) {

  override fun createStub(psi: JSDestructuringObject, parentStub: StubElement<out PsiElement?>?): JSDestructuringObjectStubImpl {
    return JSDestructuringObjectStubImpl(psi, parentStub)
  }

  override fun shouldCreateStub(node: ASTNode): Boolean {
    // Shares this rule with the array, rest and generic element factories, so those destructuring
    // nodes all follow one decision.
    return JSVarStatementStubFactory.shouldCreateStubForVarContainer(node)
  }
}
