/*
 * Creates stubs for TypeScript indexed access type nodes on top of TypeScriptTypeStubFactoryBase.
 * It supplies INDEXED_ACCESS_TYPE through the constructor lambda and produces
 * TypeScriptIndexedAccessTypeStubImpl instances, whose constructor takes only a parent stub and an
 * element type.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexedAccessType
import com.intellij.lang.javascript.psi.stubs.TypeScriptIndexedAccessTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptIndexedAccessTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptIndexedAccessTypeStubFactory : TypeScriptTypeStubFactoryBase<TypeScriptIndexedAccessType>({
                                                                                                            TypeScriptElementTypes.INDEXED_ACCESS_TYPE
                                                                                                          }) {

  // Builds the stub from the parent stub, which may be null, and the inherited elementType.
  override fun createStub(psi: TypeScriptIndexedAccessType, parentStub: StubElement<out PsiElement?>?): TypeScriptIndexedAccessTypeStub {
    return TypeScriptIndexedAccessTypeStubImpl(parentStub, elementType)
  }
}
