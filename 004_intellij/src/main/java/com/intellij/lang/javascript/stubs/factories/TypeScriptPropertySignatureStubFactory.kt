/*
 * Builds stubs for TypeScript property signatures, with creation conditional on the surrounding
 * tree. shouldCreateStub is consulted for each AST node before createStub runs. When it returns
 * false, no stub is made for that signature.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature
import com.intellij.lang.javascript.psi.stubs.TypeScriptPropertySignatureStub
import com.intellij.lang.javascript.psi.stubs.impl.BackendStubTreeUtil
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptPropertySignatureStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptPropertySignatureStubFactory
  : JSStubFactory<TypeScriptPropertySignatureStub, TypeScriptPropertySignature>({ TypeScriptElementTypes.PROPERTY_SIGNATURE }) {

  override fun createStub(psi: TypeScriptPropertySignature, parentStub: StubElement<out PsiElement?>?): TypeScriptPropertySignatureStub {
    return TypeScriptPropertySignatureStubImpl(psi, parentStub, elementType)
  }

  // The decision is delegated entirely to BackendStubTreeUtil.checkParentStubShouldCreate with the
  // raw AST node. This override adds no checks of its own, so any change to which signatures get
  // stubs belongs in that helper.
  override fun shouldCreateStub(node: ASTNode): Boolean {
    return BackendStubTreeUtil.checkParentStubShouldCreate(node)
  }
}
