/*
 * Builds stubs for destructuring properties, typed through the JSStubElement interface rather than
 * the implementation class. Whether to stub is decided by the destructuring element that contains
 * the property, not by the property node itself.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSDestructuringProperty
import com.intellij.lang.javascript.psi.impl.JSDestructuringPropertyBase
import com.intellij.lang.javascript.psi.stubs.JSStubElement
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringPropertyStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

internal class JSDestructuringPropertyStubFactory
  : JSStubFactory<JSStubElement<JSDestructuringProperty>, JSDestructuringProperty>({ JSElementTypesImpl.DESTRUCTURING_PROPERTY }) {

  override fun createStub(psi: JSDestructuringProperty, parentStub: StubElement<out PsiElement?>?): JSStubElement<JSDestructuringProperty> {
    return JSDestructuringPropertyStubImpl(psi, parentStub)
  }

  override fun shouldCreateStub(node: ASTNode): Boolean {
    // Looks up the enclosing destructuring element from the property's AST node.
    val element = JSDestructuringPropertyBase.getDestructuringElement(node)
    // A property with no such element is never stubbed; otherwise it follows that element's
    // var-container check.
    return element != null && JSVarStatementStubFactory.shouldCreateStubForVarContainer(element)
  }
}
