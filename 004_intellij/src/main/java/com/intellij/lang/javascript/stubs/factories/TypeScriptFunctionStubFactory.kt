/*
 * Creates stubs for TypeScript functions. It builds TypeScriptFunctionStubImpl instances for the
 * TYPESCRIPT_FUNCTION element type and returns them under the generic
 * TypeScriptFunctionStub<TypeScriptFunction> interface.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptFunctionStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptFunctionStubFactory : JSStubFactory<TypeScriptFunctionStub<TypeScriptFunction>, TypeScriptFunction>({
                                                                                                                           JSElementTypesImpl.TYPESCRIPT_FUNCTION
                                                                                                                         }) {

  // Because of erasure, the cast to TypeScriptFunctionStub<TypeScriptFunction> cannot check its
  // type argument at runtime, so the suppression only silences the compiler warning. Only the raw
  // interface is actually verified.
  @Suppress("UNCHECKED_CAST")
  override fun createStub(psi: TypeScriptFunction, parentStub: StubElement<out PsiElement?>?): TypeScriptFunctionStub<TypeScriptFunction> =
    TypeScriptFunctionStubImpl(psi, parentStub) as TypeScriptFunctionStub<TypeScriptFunction>
}
