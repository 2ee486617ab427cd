/*
 * Builds stubs for reference list members, bound lazily to EXTENDS_LIST_MEMBER. createStub passes
 * only the PSI element and the parent stub, and converting back to PSI is inherited.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceListMember
import com.intellij.lang.javascript.psi.stubs.JSReferenceListMemberStub
import com.intellij.lang.javascript.psi.stubs.impl.JSReferenceListMemberStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

/**
 * The cast only narrows the generic parameter to match the factory's Psi type. Because it sits in
 * the supplier, it is not evaluated until elementType is first read.
 */
internal class JSReferenceListMemberStubFactory : JSStubFactory<JSReferenceListMemberStub, JSReferenceListMember>(
  { JSElementTypesImpl.EXTENDS_LIST_MEMBER as JSElementType<JSReferenceListMember> }
) {

  override fun createStub(psi: JSReferenceListMember, parentStub: StubElement<out PsiElement>?): JSReferenceListMemberStub {
    return JSReferenceListMemberStubImpl(
      psi, parentStub
    )
  }

}
