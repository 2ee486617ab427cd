/*
 * Creates stubs for TypeScript object types under OBJECT_TYPE. It builds on
 * TypeScriptTypeStubFactoryBase, and createStub hands the PSI object type, the parent stub and the
 * inherited element type to the stub implementation.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType
import com.intellij.lang.javascript.psi.stubs.TypeScriptObjectTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptObjectTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptObjectTypeStubFactory : TypeScriptTypeStubFactoryBase<TypeScriptObjectType>({ TypeScriptElementTypes.OBJECT_TYPE }) {
  override fun createStub(psi: TypeScriptObjectType, parentStub: StubElement<out PsiElement?>?): TypeScriptObjectTypeStub {
    return TypeScriptObjectTypeStubImpl(psi, parentStub, elementType)
  }
}
