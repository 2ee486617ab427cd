/*
 * Builds stubs for reference lists. The element type comes from the caller, and the stub is typed
 * by JSReferenceList on both sides.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceList
import com.intellij.lang.javascript.psi.stubs.JSReferenceListStub
import com.intellij.lang.javascript.psi.stubs.impl.JSReferenceListStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

/**
 * Taking the supplier as a constructor parameter lets each instance be bound to a different
 * reference-list element type.
 */
class JSReferenceListStubFactory(
  elementType: () -> JSElementType<JSReferenceList>
) : JSStubFactory<JSReferenceListStub<JSReferenceList>, JSReferenceList>(elementType) {

  override fun createStub(psi: JSReferenceList, parentStub: StubElement<out PsiElement>?): JSReferenceListStub<JSReferenceList> {
    // The stub receives the instance's own resolved elementType, not a fixed constant.
    return JSReferenceListStubImpl(
      psi, parentStub, elementType
    )
  }

}
