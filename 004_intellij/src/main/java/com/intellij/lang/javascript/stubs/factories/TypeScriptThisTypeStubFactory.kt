/*
 * Produces stubs for the TypeScript this type under THIS_TYPE. createStub ignores the PSI argument
 * entirely and builds the stub from the parent stub and the element type alone, so nothing is read
 * from the element itself.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.ecma6.TypeScriptThisType
import com.intellij.lang.javascript.psi.stubs.TypeScriptThisTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptThisTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptThisTypeStubFactory : TypeScriptTypeStubFactoryBase<TypeScriptThisType>({ TypeScriptElementTypes.THIS_TYPE }) {
  override fun createStub(psi: TypeScriptThisType, parentStub: StubElement<out PsiElement?>?): TypeScriptThisTypeStub {
    return TypeScriptThisTypeStubImpl(parentStub, elementType)
  }
}
