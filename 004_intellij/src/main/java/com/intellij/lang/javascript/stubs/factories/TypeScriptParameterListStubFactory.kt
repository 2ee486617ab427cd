/*
 * Supplies the TypeScript variant of parameter-list stubs. It reuses JSParameterListStubFactory,
 * swapping in the TYPESCRIPT_PARAMETER_LIST element type. It also overrides createStub so that a
 * TypeScript-specific implementation is built, while callers still receive a JSParameterListStub.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.JSParameterList
import com.intellij.lang.javascript.psi.stubs.JSParameterListStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptParameterListStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

internal class TypeScriptParameterListStubFactory
  : JSParameterListStubFactory({ TypeScriptElementTypes.TYPESCRIPT_PARAMETER_LIST }) {

  override fun createStub(psi: JSParameterList, parentStub: StubElement<out PsiElement?>?): JSParameterListStub {
    return TypeScriptParameterListStubImpl(psi, parentStub, elementType)
  }
}
