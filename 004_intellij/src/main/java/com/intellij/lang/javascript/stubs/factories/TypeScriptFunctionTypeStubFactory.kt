/*
 * Creates stubs for TypeScript function type nodes. It extends TypeScriptTypeStubFactoryBase,
 * which takes just the PSI type as its type argument, and maps each TypeScriptFunctionType to a
 * TypeScriptFunctionTypeStubImpl.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionType
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptFunctionTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptFunctionTypeStubFactory : TypeScriptTypeStubFactoryBase<TypeScriptFunctionType>({
                                                                                                  TypeScriptElementTypes.FUNCTION_TYPE
                                                                                                }) {

  // The stub is built from the PSI element and the parent stub only; the inherited elementType is
  // not passed.
  override fun createStub(psi: TypeScriptFunctionType, parentStub: StubElement<out PsiElement?>?): TypeScriptFunctionTypeStub =
    TypeScriptFunctionTypeStubImpl(psi, parentStub)
}
