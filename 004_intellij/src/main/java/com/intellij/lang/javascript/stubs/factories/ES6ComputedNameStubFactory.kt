/*
 * Builds stubs for ES6 computed names. JSElementTypesImpl.COMPUTED_NAME, given through the
 * constructor lambda, becomes elementType, and createStub passes it to ES6ComputedNameStubImpl
 * with the PSI element and the parent stub, which may be null.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ecmascript6.psi.ES6ComputedName
import com.intellij.lang.ecmascript6.psi.stubs.ES6ComputedNameStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6ComputedNameStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class ES6ComputedNameStubFactory : JSStubFactory<ES6ComputedNameStub, ES6ComputedName>({ JSElementTypesImpl.COMPUTED_NAME }) {

  override fun createStub(
    psi: ES6ComputedName,
    parentStub: StubElement<out PsiElement>?,
  ): ES6ComputedNameStub {
    return ES6ComputedNameStubImpl(psi, parentStub, elementType)
  }
}
