/*
 * Creates stubs for TypeScript index signatures, but lets BackendStubTreeUtil decide for each AST
 * node whether a stub is made at all. When one is made, createStub builds a
 * TypeScriptIndexSignatureStubImpl from the signature and its parent stub.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexSignature
import com.intellij.lang.javascript.psi.stubs.TypeScriptIndexSignatureStub
import com.intellij.lang.javascript.psi.stubs.impl.BackendStubTreeUtil
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptIndexSignatureStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptIndexSignatureStubFactory : JSStubFactory<TypeScriptIndexSignatureStub, TypeScriptIndexSignature>({
                                                                                                                         TypeScriptElementTypes.INDEX_SIGNATURE
                                                                                                                       }) {

  override fun createStub(psi: TypeScriptIndexSignature, parentStub: StubElement<out PsiElement?>?): TypeScriptIndexSignatureStub =
    TypeScriptIndexSignatureStubImpl(psi, parentStub)

  // Uses the same BackendStubTreeUtil.checkParentStubShouldCreate check as the function signature
  // factory, so both kinds of signature follow one rule for stub creation.
  override fun shouldCreateStub(node: ASTNode): Boolean = BackendStubTreeUtil.checkParentStubShouldCreate(node)
}
