/*
 * Builds stubs for embedded JavaScript content. The class is left open so that callers or
 * subclasses can supply the element type, while the way the stub is built stays fixed.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.JSEmbeddedContent
import com.intellij.lang.javascript.psi.stubs.JSEmbeddedContentStub
import com.intellij.lang.javascript.psi.stubs.impl.JSEmbeddedContentStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

/**
 * The supplier is passed unchanged to JSStubFactory, so each instance is keyed to whatever element
 * type it returns.
 */
open class JSEmbeddedContentStubFactory(elementTypeSupplier: () -> JSElementType<JSEmbeddedContent>) :
  JSStubFactory<JSEmbeddedContentStub, JSEmbeddedContent>(elementTypeSupplier) {

  /**
   * Marked final, so subclasses can change the element type but not the way the stub is built.
   */
  final override fun createStub(psi: JSEmbeddedContent, parentStub: StubElement<out PsiElement>?): JSEmbeddedContentStub =
    JSEmbeddedContentStubImpl(psi, parentStub, elementType)
}
