/*
 * Reuses JSVarStatementStubFactory for everything except stub creation, where it builds
 * ES6FieldStatementStubImpl. The element type is not fixed here; whoever constructs the factory
 * supplies it.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.JSVarStatement
import com.intellij.lang.javascript.psi.stubs.JSVarStatementStub
import com.intellij.lang.javascript.psi.stubs.impl.ES6FieldStatementStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.tree.IElementType

class ES6FieldStatementStubFactory(elementTypeSupplier: () -> JSElementType<JSVarStatement>)
  : JSVarStatementStubFactory(elementTypeSupplier) {

  override fun createStub(psi: JSVarStatement, parentStub: StubElement<out PsiElement?>?): JSVarStatementStub {
    // The stub gets this factory's own element type, so the same class works with whatever type
    // the supplier returns.
    return ES6FieldStatementStubImpl(psi, parentStub, elementType as IElementType)
  }
}
