/*
 * Builds stubs for TypeScript string literal types under STRING_LITERAL_TYPE. As with the number
 * literal factory, createStub's declared result is the shared TypeScriptLiteralTypeStub, here
 * parameterised with the string literal PSI class.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.ecma6.TypeScriptStringLiteralType
import com.intellij.lang.javascript.psi.stubs.TypeScriptLiteralTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptStringLiteralTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptStringLiteralTypeStubFactory
  : TypeScriptTypeStubFactoryBase<TypeScriptStringLiteralType>({ TypeScriptElementTypes.STRING_LITERAL_TYPE }) {

  override fun createStub(psi: TypeScriptStringLiteralType, parentStub: StubElement<out PsiElement?>?): TypeScriptLiteralTypeStub<TypeScriptStringLiteralType> {
    return TypeScriptStringLiteralTypeStubImpl(psi, parentStub, elementType)
  }
}
