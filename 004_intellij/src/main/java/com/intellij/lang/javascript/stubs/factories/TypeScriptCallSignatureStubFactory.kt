/*
 * Creates stubs for TypeScript call signatures, registered as CALL_SIGNATURE. createStub builds a
 * TypeScriptCallSignatureStubImpl from the PSI and the parent stub only, with no element type
 * argument.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.ecma6.TypeScriptCallSignature
import com.intellij.lang.javascript.psi.stubs.TypeScriptCallSignatureStub
import com.intellij.lang.javascript.psi.stubs.impl.BackendStubTreeUtil
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptCallSignatureStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptCallSignatureStubFactory : JSStubFactory<TypeScriptCallSignatureStub, TypeScriptCallSignature>(
  { JSElementTypesImpl.CALL_SIGNATURE }) {

  override fun createStub(psi: TypeScriptCallSignature, parentStub: StubElement<out PsiElement?>?): TypeScriptCallSignatureStub =
    TypeScriptCallSignatureStubImpl(psi, parentStub)

  // The decision is left entirely to BackendStubTreeUtil.checkParentStubShouldCreate, which
  // receives the node itself.
  override fun shouldCreateStub(node: ASTNode): Boolean {
    return BackendStubTreeUtil.checkParentStubShouldCreate(node)
  }
}
