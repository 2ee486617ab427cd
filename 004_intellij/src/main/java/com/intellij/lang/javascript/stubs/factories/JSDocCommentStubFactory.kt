/*
 * Builds stubs for JSDoc comments. The stub decision is delegated to
 * JSDocCommentImpl.shouldCreateStub, and creation requires a parent stub.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment
import com.intellij.lang.javascript.psi.jsdoc.impl.JSDocCommentImpl
import com.intellij.lang.javascript.psi.stubs.JSDocCommentStub
import com.intellij.lang.javascript.psi.stubs.impl.JSDocCommentStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

internal class JSDocCommentStubFactory : JSStubFactory<JSDocCommentStub, JSDocComment>({ JSElementTypesImpl.DOC_COMMENT }) {

  override fun createStub(psi: JSDocComment, parentStub: StubElement<out PsiElement?>?): JSDocCommentStub {
    // The !! throws NullPointerException when no parent stub is given, so a doc comment stub is
    // never created at the root.
    return JSDocCommentStubImpl(psi, parentStub!!)
  }

  override fun shouldCreateStub(node: ASTNode): Boolean {
    return JSDocCommentImpl.shouldCreateStub(node)
  }
}
