/*
 * Creates stubs for TypeScript typeof types from the PSI, its parent stub and the element type.
 * Creation is gated by TypeScriptTypeStubFactoryBase.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeofType
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeofTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptTypeofTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

internal class TypeScriptTypeofTypeStubFactory
  : TypeScriptTypeStubFactoryBase<TypeScriptTypeofType>({ TypeScriptElementTypes.TYPEOF_TYPE }) {

  override fun createStub(psi: TypeScriptTypeofType, parentStub: StubElement<out PsiElement>?): TypeScriptTypeofTypeStub {
    // elementType is a member of JSStubFactory and is fed by the TYPEOF_TYPE supplier given in the
    // class header.
    return TypeScriptTypeofTypeStubImpl(psi, parentStub, elementType)
  }
}
