/*
 * Creates stubs for the default types of TypeScript type parameters from the PSI element, its
 * parent stub and this factory's element type.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterDefault
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeParameterDefaultStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptTypeParameterDefaultStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

/**
 * TYPE_PARAMETER_DEFAULT is cast to the generic JSElementType the base constructor needs. Because
 * of erasure, its type argument is not verified at runtime.
 */
internal class TypeScriptTypeParameterDefaultStubFactory
  : JSStubFactory<TypeScriptTypeParameterDefaultStub?, TypeScriptTypeParameterDefault>({ TypeScriptElementTypes.TYPE_PARAMETER_DEFAULT as JSElementType<TypeScriptTypeParameterDefault> }) {

  override fun createStub(psi: TypeScriptTypeParameterDefault, parentStub: StubElement<out PsiElement>?): TypeScriptTypeParameterDefaultStub {
    return TypeScriptTypeParameterDefaultStubImpl(psi, parentStub, elementType)
  }
}
