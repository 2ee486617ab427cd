/*
 * Supplies stubs for TypeScript array types. The base factory gets ARRAY_TYPE through a lambda,
 * and createStub wraps the PSI and its parent stub in a TypeScriptArrayTypeStubImpl of that
 * element type.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.ecma6.TypeScriptArrayType
import com.intellij.lang.javascript.psi.stubs.TypeScriptArrayTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptArrayTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptArrayTypeStubFactory : TypeScriptTypeStubFactoryBase<TypeScriptArrayType>(
  { TypeScriptElementTypes.ARRAY_TYPE }) {
  override fun createStub(psi: TypeScriptArrayType, parentStub: StubElement<out PsiElement>?): TypeScriptArrayTypeStub =
    TypeScriptArrayTypeStubImpl(psi, parentStub, elementType)
}
