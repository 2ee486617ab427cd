/*
 * Builds stubs for static blocks, bound lazily to STATIC_BLOCK. The stub is typed by the generic
 * JSStubElement rather than by a dedicated stub interface.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.JSStaticBlock
import com.intellij.lang.javascript.psi.stubs.JSStubElement
import com.intellij.lang.javascript.psi.stubs.impl.JSStaticBlockStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

/**
 * The cast narrows the element type's generic parameter to JSStaticBlock. It runs only when the
 * supplier is first invoked.
 */
internal class JSStaticBlockStubFactory : JSStubFactory<JSStubElement<JSStaticBlock>, JSStaticBlock>(
  { JSElementTypesImpl.STATIC_BLOCK as JSElementType<JSStaticBlock> }
) {
  override fun createStub(psi: JSStaticBlock, parentStub: StubElement<out PsiElement>?): JSStubElement<JSStaticBlock> {
    // Only the PSI element and the parent stub are passed; the element type is not handed to this
    // stub.
    return JSStaticBlockStubImpl(psi, parentStub)
  }
}
