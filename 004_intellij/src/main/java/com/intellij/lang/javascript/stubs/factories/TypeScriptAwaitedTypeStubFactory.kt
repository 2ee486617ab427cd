/*
 * Creates stubs for TypeScript awaited types under AWAITED_TYPE. createStub builds a
 * TypeScriptAwaitedTypeStubImpl from the parent stub and the element type that the base factory
 * supplies through its lambda.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.ecma6.TypeScriptAwaitedType
import com.intellij.lang.javascript.psi.stubs.TypeScriptAwaitedTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptAwaitedTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptAwaitedTypeStubFactory : TypeScriptTypeStubFactoryBase<TypeScriptAwaitedType>(
  { TypeScriptElementTypes.AWAITED_TYPE }) {
  override fun createStub(psi: TypeScriptAwaitedType, parentStub: StubElement<out PsiElement>?): TypeScriptAwaitedTypeStub =
    TypeScriptAwaitedTypeStubImpl(parentStub, elementType)
}
