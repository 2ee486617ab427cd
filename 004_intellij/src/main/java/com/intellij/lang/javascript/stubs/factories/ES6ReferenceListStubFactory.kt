/*
 * Creates ES6 reference list stubs for the ES6_EXTENDS_LIST element type. The PSI element, its
 * parent stub and the factory's element type go to ES6ReferenceListStubImpl.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ecmascript6.psi.stubs.ES6ReferenceListStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6ReferenceListStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.ecma6.ES6ReferenceList
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class ES6ReferenceListStubFactory : JSStubFactory<ES6ReferenceListStub, ES6ReferenceList>({
  /**
   * No cast is used, so ES6_EXTENDS_LIST already has a type that the base constructor accepts for
   * ES6ReferenceList.
   */
  JSElementTypesImpl.ES6_EXTENDS_LIST
}) {
  override fun createStub(psi: ES6ReferenceList, parentStub: StubElement<out PsiElement?>?): ES6ReferenceListStub {
    return ES6ReferenceListStubImpl(psi, parentStub, elementType)
  }
}
