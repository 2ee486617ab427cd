/*
 * Supplies stubs for TypeScript const types. The base factory gets CONST_TYPE through a lambda,
 * and createStub wraps the PSI and its parent stub in a TypeScriptConstTypeStubImpl of that type.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.ecma6.TypeScriptConstType
import com.intellij.lang.javascript.psi.stubs.TypeScriptConstTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptConstTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptConstTypeStubFactory : TypeScriptTypeStubFactoryBase<TypeScriptConstType>(
  { TypeScriptElementTypes.CONST_TYPE }) {
  override fun createStub(psi: TypeScriptConstType, parentStub: StubElement<out PsiElement>?): TypeScriptConstTypeStub =
    TypeScriptConstTypeStubImpl(psi, parentStub, elementType)
}
