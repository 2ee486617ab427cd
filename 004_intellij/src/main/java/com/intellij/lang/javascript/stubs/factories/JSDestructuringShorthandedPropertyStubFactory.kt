/*
 * Builds stubs for shorthand destructuring properties, such as the x in const {x} = o. It uses the
 * same rule as the ordinary property factory: the property is stubbed only if the destructuring
 * element around it passes the var-container check in JSVarStatementStubFactory.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSDestructuringShorthandedProperty
import com.intellij.lang.javascript.psi.impl.JSDestructuringPropertyBase
import com.intellij.lang.javascript.psi.stubs.JSStubElement
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringShorthandedPropertyStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

internal class JSDestructuringShorthandedPropertyStubFactory
  : JSStubFactory<JSStubElement<JSDestructuringShorthandedProperty>,
  JSDestructuringShorthandedProperty>({ JSElementTypesImpl.DESTRUCTURING_SHORTHANDED_PROPERTY }) {

  override fun createStub(psi: JSDestructuringShorthandedProperty, parentStub: StubElement<out PsiElement?>?): JSStubElement<JSDestructuringShorthandedProperty> {
    return JSDestructuringShorthandedPropertyStubImpl(psi, parentStub)
  }

  override fun shouldCreateStub(node: ASTNode): Boolean {
    // The enclosing element is resolved from the property node, and a null result means no stub.
    val element = JSDestructuringPropertyBase.getDestructuringElement(node)
    return element != null && JSVarStatementStubFactory.shouldCreateStubForVarContainer(element)
  }
}
