/*
 * Creates the stub for a TypeScript mapped type. It extends TypeScriptTypeStubFactoryBase, which
 * is parameterised only by the PSI class. The stub interface handed back is fixed by createStub's
 * declared result.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.ecma6.TypeScriptMappedType
import com.intellij.lang.javascript.psi.stubs.TypeScriptMappedTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptMappedTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptMappedTypeStubFactory : TypeScriptTypeStubFactoryBase<TypeScriptMappedType>({ TypeScriptElementTypes.MAPPED_TYPE }) {
  // The inherited elementType is the MAPPED_TYPE constant produced by the constructor lambda; it
  // is passed on to the stub alongside the PSI element and the parent stub.
  override fun createStub(psi: TypeScriptMappedType, parentStub: StubElement<out PsiElement?>?): TypeScriptMappedTypeStub {
    return TypeScriptMappedTypeStubImpl(psi, parentStub, elementType)
  }
}
