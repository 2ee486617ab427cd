/*
 * Builds the stub for a TypeScript mapped type parameter. The base factory receives the
 * MAPPED_TYPE_PARAMETER element type as a lambda, and createStub wraps the PSI element, its parent
 * stub and that element type in the stub implementation.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.ecma6.TypeScriptMappedTypeParameter
import com.intellij.lang.javascript.psi.stubs.TypeScriptMappedTypeParameterStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptMappedTypeParameterStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptMappedTypeParameterStubFactory
  : JSStubFactory<TypeScriptMappedTypeParameterStub, TypeScriptMappedTypeParameter>({ TypeScriptElementTypes.MAPPED_TYPE_PARAMETER }) {

  override fun createStub(psi: TypeScriptMappedTypeParameter, parentStub: StubElement<out PsiElement?>?): TypeScriptMappedTypeParameterStub {
    return TypeScriptMappedTypeParameterStubImpl(psi, parentStub, elementType)
  }
}
