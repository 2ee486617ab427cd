/*
 * Builds stubs for destructuring array patterns and uses the stub implementation class directly as
 * the stub type. Stub creation is gated by
 * JSVarStatementStubFactory.shouldCreateStubForVarContainer on the array node.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSDestructuringArray
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringArrayStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

internal class JSDestructuringArrayStubFactory
  : JSStubFactory<JSDestructuringArrayStubImpl, JSDestructuringArray>({ JSElementTypesImpl.DESTRUCTURING_ARRAY }) {

  override fun createStub(psi: JSDestructuringArray, parentStub: StubElement<out PsiElement?>?): JSDestructuringArrayStubImpl {
    return JSDestructuringArrayStubImpl(psi, parentStub)
  }

  override fun shouldCreateStub(node: ASTNode): Boolean {
    // The decision rests entirely on that shared rule, so changing it changes every destructuring
    // factory that calls it.
    return JSVarStatementStubFactory.shouldCreateStubForVarContainer(node)
  }
}
