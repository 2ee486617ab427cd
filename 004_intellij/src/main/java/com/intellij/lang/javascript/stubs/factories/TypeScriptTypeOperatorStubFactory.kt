/*
 * Creates stubs for TypeScript type operators, with creation gated by the shouldCreateStub
 * inherited from TypeScriptTypeStubFactoryBase.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeOperator
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeOperatorStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptTypeOperatorStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

internal class TypeScriptTypeOperatorStubFactory
  : TypeScriptTypeStubFactoryBase<TypeScriptTypeOperator>({ TypeScriptElementTypes.TYPE_OPERATOR }) {

  override fun createStub(psi: TypeScriptTypeOperator, parentStub: StubElement<out PsiElement>?): TypeScriptTypeOperatorStub {
    // The psi argument is not used. Only the parent stub and the element type reach
    // TypeScriptTypeOperatorStubImpl, so nothing is read from the PSI here.
    return TypeScriptTypeOperatorStubImpl(parentStub, elementType)
  }
}
