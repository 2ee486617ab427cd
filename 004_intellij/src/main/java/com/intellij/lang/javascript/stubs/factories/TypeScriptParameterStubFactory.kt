/*
 * Builds stubs for TypeScript parameters. It is typed on the shared JSParameter PSI and
 * JSParameterStub interfaces and registers TYPESCRIPT_PARAMETER. createStub constructs the
 * TypeScript implementation from the PSI element and the parent stub, without passing the element
 * type.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.JSParameter
import com.intellij.lang.javascript.psi.stubs.JSParameterStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptParameterStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptParameterStubFactory : JSStubFactory<JSParameterStub, JSParameter>({ TypeScriptElementTypes.TYPESCRIPT_PARAMETER }) {
  override fun createStub(psi: JSParameter, parentStub: StubElement<out PsiElement?>?): JSParameterStub {
    return TypeScriptParameterStubImpl(psi, parentStub)
  }
}
