/*
 * Creates stubs for attribute name-value pair PSI elements. The JSStubFactory base receives the
 * element type as a lambda returning JSElementTypesImpl.ATTRIBUTE_NAME_VALUE_PAIR, and since
 * shouldCreateStub is not overridden, the base decides whether a stub is made.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeNameValuePair
import com.intellij.lang.javascript.psi.stubs.JSAttributeNameValuePairStub
import com.intellij.lang.javascript.psi.stubs.impl.JSAttributeNameValuePairStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

internal class JSAttributeNameValuePairStubFactory
  : JSStubFactory<JSAttributeNameValuePairStub, JSAttributeNameValuePair>({ JSElementTypesImpl.ATTRIBUTE_NAME_VALUE_PAIR }) {

  override fun createStub(psi: JSAttributeNameValuePair, parentStub: StubElement<out PsiElement?>?): JSAttributeNameValuePairStub {
    // Passes the base's elementType along with the PSI element and parent stub, unlike the
    // call-expression factory, whose stub constructor takes no type.
    return JSAttributeNameValuePairStubImpl(psi, parentStub, elementType)
  }
}
