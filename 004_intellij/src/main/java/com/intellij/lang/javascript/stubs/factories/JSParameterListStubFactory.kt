/*
 * Builds stubs for parameter lists and decides whether one is stubbed by asking about the
 * enclosing node. A list gets a stub exactly when its parent's element type says that parent
 * should get one.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.JSParameterList
import com.intellij.lang.javascript.psi.stubs.JSParameterListStub
import com.intellij.lang.javascript.psi.stubs.impl.JSParameterListStubImpl
import com.intellij.lang.javascript.stubs.shouldCreateStub
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

/**
 * The element type comes from the constructor, so each instance, or each subclass, can be bound to
 * its own parameter-list type.
 */
internal open class JSParameterListStubFactory(
  elementTypeSupplier: () -> JSElementType<JSParameterList>
) : JSStubFactory<JSParameterListStub, JSParameterList>(elementTypeSupplier) {

  override fun createStub(psi: JSParameterList, parentStub: StubElement<out PsiElement>?): JSParameterListStub {
    return JSParameterListStubImpl(psi, parentStub, elementType)
  }

  /**
   * Final, so subclasses cannot change the rule. The decision is delegated to the shouldCreateStub
   * extension on the parent's element type, which gets the parent node as its argument.
   */
  final override fun shouldCreateStub(node: ASTNode): Boolean {
    val parent = node.treeParent
    return parent.getElementType().shouldCreateStub(parent)
  }
}
