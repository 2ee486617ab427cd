/*
 * Creates stubs for TypeScript function signatures, but only for AST nodes that pass the
 * BackendStubTreeUtil check. For those nodes, createStub wraps the signature, its parent stub and
 * the inherited elementType in a TypeScriptFunctionSignatureStubImpl.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionSignature
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionSignatureStub
import com.intellij.lang.javascript.psi.stubs.impl.BackendStubTreeUtil
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptFunctionSignatureStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptFunctionSignatureStubFactory : JSStubFactory<TypeScriptFunctionSignatureStub, TypeScriptFunctionSignature>({
                                                                                                                               JSElementTypesImpl.FUNCTION_SIGNATURE
                                                                                                                             }) {

  override fun createStub(psi: TypeScriptFunctionSignature, parentStub: StubElement<out PsiElement?>?): TypeScriptFunctionSignatureStub =
    TypeScriptFunctionSignatureStubImpl(psi, parentStub, elementType)

  // Replaces the inherited decision: whether a FUNCTION_SIGNATURE node gets a stub is settled
  // entirely by BackendStubTreeUtil.checkParentStubShouldCreate, which sees only the ASTNode.
  override fun shouldCreateStub(node: ASTNode): Boolean = BackendStubTreeUtil.checkParentStubShouldCreate(node)
}
