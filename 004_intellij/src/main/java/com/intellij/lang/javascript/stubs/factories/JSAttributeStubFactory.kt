/*
 * Creates stubs for JSElementTypesImpl.ATTRIBUTE elements; with no shouldCreateStub override, the
 * JSStubFactory base decides whether a stub is made.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.ecmal4.JSAttribute
import com.intellij.lang.javascript.psi.stubs.JSAttributeStub
import com.intellij.lang.javascript.psi.stubs.impl.JSAttributeStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

internal class JSAttributeStubFactory : JSStubFactory<JSAttributeStub, JSAttribute>({ JSElementTypesImpl.ATTRIBUTE }) {

  override fun createStub(psi: JSAttribute, parentStub: StubElement<out PsiElement?>?): JSAttributeStub {
    // The base's elementType goes into the stub alongside the PSI element and its parent stub.
    return JSAttributeStubImpl(psi, parentStub, elementType)
  }
}
