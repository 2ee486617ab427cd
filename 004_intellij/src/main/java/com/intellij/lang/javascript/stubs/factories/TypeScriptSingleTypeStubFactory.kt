/*
 * Makes stubs for single TypeScript types registered under SINGLE_TYPE. It builds on
 * TypeScriptTypeStubFactoryBase, and createStub forwards the PSI element, its parent stub and the
 * inherited element type to the implementation class.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.ecma6.TypeScriptSingleType
import com.intellij.lang.javascript.psi.stubs.TypeScriptSingleTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptSingleTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptSingleTypeStubFactory : TypeScriptTypeStubFactoryBase<TypeScriptSingleType>({ TypeScriptElementTypes.SINGLE_TYPE }) {
  override fun createStub(psi: TypeScriptSingleType, parentStub: StubElement<out PsiElement?>?): TypeScriptSingleTypeStub {
    return TypeScriptSingleTypeStubImpl(psi, parentStub, elementType)
  }
}
