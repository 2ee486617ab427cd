/*
 * Makes stubs for TypeScript named generic arguments under the NAMED_GENERIC_ARG element type.
 * Through TypeScriptTypeStubFactoryBase it shares a base with the other type factories here.
 * createStub simply forwards the PSI element, its parent stub and the inherited element type.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.ecma6.TypeScriptNamedGenericArgumentType
import com.intellij.lang.javascript.psi.stubs.TypeScriptNamedGenericArgumentTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptNamedGenericArgumentTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptNamedGenericArgumentTypeStubFactory
  : TypeScriptTypeStubFactoryBase<TypeScriptNamedGenericArgumentType>({ TypeScriptElementTypes.NAMED_GENERIC_ARG }) {

  override fun createStub(psi: TypeScriptNamedGenericArgumentType, parentStub: StubElement<out PsiElement?>?): TypeScriptNamedGenericArgumentTypeStub {
    return TypeScriptNamedGenericArgumentTypeStubImpl(psi, parentStub, elementType)
  }
}
