/*
 * Creates stubs for TypeScript entity names under ENTITY_NAME, extending JSStubFactory directly.
 * createStub builds a TypeScriptEntityNameStubImpl from the PSI, the parent stub and the element
 * type.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.stubs.TypeScriptEntityNameStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptEntityNameStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.lang.typescript.psi.TypeScriptEntityName
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptEntityNameStubFactory :
  JSStubFactory<TypeScriptEntityNameStub, TypeScriptEntityName>({ TypeScriptElementTypes.ENTITY_NAME }) {

  override fun createStub(psi: TypeScriptEntityName, parentStub: StubElement<out PsiElement>?): TypeScriptEntityNameStub =
    TypeScriptEntityNameStubImpl(psi, parentStub, elementType)
}
