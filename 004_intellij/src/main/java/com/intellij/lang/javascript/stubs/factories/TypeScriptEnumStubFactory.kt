/*
 * Stubs TypeScript enums, registered as TYPESCRIPT_ENUM through JSStubFactory. createStub builds a
 * TypeScriptEnumStubImpl from the PSI and the parent stub, without passing an element type to its
 * constructor.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnum
import com.intellij.lang.javascript.psi.stubs.TypeScriptEnumStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptEnumStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptEnumStubFactory : JSStubFactory<TypeScriptEnumStub, TypeScriptEnum>({ JSElementTypesImpl.TYPESCRIPT_ENUM }) {
  override fun createStub(psi: TypeScriptEnum, parentStub: StubElement<out PsiElement?>?): TypeScriptEnumStub {
    return TypeScriptEnumStubImpl(psi, parentStub)
  }
}
