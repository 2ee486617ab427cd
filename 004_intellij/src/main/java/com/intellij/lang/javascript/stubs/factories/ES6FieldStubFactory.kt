/*
 * Creates field stubs for JSVariable elements of the FIELD element type. It passes the PSI
 * element, its parent stub and the factory's element type to ES6FieldStubImpl.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ecmascript6.stubs.impl.ES6FieldStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.psi.stubs.JSVariableStub
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class ES6FieldStubFactory : JSStubFactory<JSVariableStub<JSVariable>, JSVariable>({
  /**
   * The cast only narrows the generic parameter; at runtime just the raw JSElementType is checked.
   */
  JSElementTypesImpl.FIELD as JSElementType<JSVariable>
}) {
  override fun createStub(psi: JSVariable, parentStub: StubElement<out PsiElement?>?): JSVariableStub<JSVariable> {
    // Here elementType is the FIELD type that the supplier lambda above returns.
    return ES6FieldStubImpl(psi, parentStub, elementType)
  }
}
