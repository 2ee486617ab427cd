/*
 * Builds stubs for TypeScript number literal types under NUMBER_LITERAL_TYPE. createStub is
 * declared to return the generic TypeScriptLiteralTypeStub, parameterised with the number literal
 * PSI class. Callers therefore see the shared literal stub interface rather than a number-specific
 * one.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.ecma6.TypeScriptNumberLiteralType
import com.intellij.lang.javascript.psi.stubs.TypeScriptLiteralTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptNumberLiteralTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptNumberLiteralTypeStubFactory
  : TypeScriptTypeStubFactoryBase<TypeScriptNumberLiteralType>({ TypeScriptElementTypes.NUMBER_LITERAL_TYPE }) {

  override fun createStub(psi: TypeScriptNumberLiteralType, parentStub: StubElement<out PsiElement?>?): TypeScriptLiteralTypeStub<TypeScriptNumberLiteralType> {
    return TypeScriptNumberLiteralTypeStubImpl(psi, parentStub, elementType)
  }
}
