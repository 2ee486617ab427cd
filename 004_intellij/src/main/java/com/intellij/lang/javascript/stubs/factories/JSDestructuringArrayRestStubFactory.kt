/*
 * Creates stubs for array rest elements in destructuring. Whether to stub is left to the shared
 * var-container check in JSVarStatementStubFactory, which the array, object and generic element
 * factories also use.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSDestructuringArrayRestElement
import com.intellij.lang.javascript.psi.impl.JSDestructuringArrayRestStub
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

internal class JSDestructuringArrayRestStubFactory
  : JSStubFactory<JSDestructuringArrayRestStub, JSDestructuringArrayRestElement>({ JSElementTypesImpl.DESTRUCTURING_ARRAY_REST }) {

  override fun createStub(psi: JSDestructuringArrayRestElement, parentStub: StubElement<out PsiElement?>?): JSDestructuringArrayRestStub {
    return JSDestructuringArrayRestStub(psi, parentStub)
  }

  override fun shouldCreateStub(node: ASTNode): Boolean {
    // Passes the rest node itself, unlike the property factories, which first look up the
    // enclosing destructuring element.
    return JSVarStatementStubFactory.shouldCreateStubForVarContainer(node)
  }
}
