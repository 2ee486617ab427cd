/*
 * Open generic factory for destructuring elements, parameterized by PSI type and built from any
 * supplier of a JSDestructuringElementElementType for that type. Subclasses inherit its stub
 * creation and its var-container check.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.psi.JSDestructuringElement
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringElementStubImpl
import com.intellij.lang.javascript.types.JSDestructuringElementElementType
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

internal open class JSDestructuringElementStubFactory<Psi : JSDestructuringElement>(
  elementTypeSupplier: () -> JSDestructuringElementElementType<Psi>,
) : JSStubFactory<JSDestructuringElementStubImpl<Psi>, Psi>(elementTypeSupplier) {

  override fun createStub(psi: Psi, parentStub: StubElement<out PsiElement?>?): JSDestructuringElementStubImpl<Psi> {
    return JSDestructuringElementStubImpl(psi, parentStub, elementType, 0)
  }

  override fun shouldCreateStub(node: ASTNode): Boolean {
    // Applies the same var-container rule as the array and object factories to this element's own
    // node.
    return JSVarStatementStubFactory.shouldCreateStubForVarContainer(node)
  }
}
