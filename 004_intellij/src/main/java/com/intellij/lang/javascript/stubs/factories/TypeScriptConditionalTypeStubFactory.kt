/*
 * Stubs TypeScript conditional types, registered as CONDITIONAL_TYPE.
 * TypeScriptTypeStubFactoryBase receives that element type through a lambda. createStub returns a
 * TypeScriptConditionalTypeStubImpl built from the PSI, its parent stub and that element type.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.ecma6.TypeScriptConditionalType
import com.intellij.lang.javascript.psi.stubs.TypeScriptConditionalTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptConditionalTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptConditionalTypeStubFactory : TypeScriptTypeStubFactoryBase<TypeScriptConditionalType>(
  { TypeScriptElementTypes.CONDITIONAL_TYPE }) {
  override fun createStub(psi: TypeScriptConditionalType, parentStub: StubElement<out PsiElement?>?): TypeScriptConditionalTypeStub {
    return TypeScriptConditionalTypeStubImpl(psi, parentStub, elementType)
  }
}
