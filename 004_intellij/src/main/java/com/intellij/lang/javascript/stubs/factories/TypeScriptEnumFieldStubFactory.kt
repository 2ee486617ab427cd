/*
 * Creates stubs for TypeScript enum fields under TYPESCRIPT_ENUM_FIELD. The factory is typed for
 * any JSVariable, but createStub casts the PSI to TypeScriptEnumFieldImpl. It must therefore only
 * receive that implementation, because any other JSVariable fails the cast.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptEnumFieldImpl
import com.intellij.lang.javascript.psi.stubs.JSVariableStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptEnumFieldStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptEnumFieldStubFactory : JSStubFactory<JSVariableStub<JSVariable>, JSVariable>(
  { TypeScriptElementTypes.TYPESCRIPT_ENUM_FIELD }) {
  override fun createStub(psi: JSVariable, parentStub: StubElement<out PsiElement?>?): JSVariableStub<JSVariable> {
    return TypeScriptEnumFieldStubImpl(psi as TypeScriptEnumFieldImpl, parentStub, elementType)
  }
}
