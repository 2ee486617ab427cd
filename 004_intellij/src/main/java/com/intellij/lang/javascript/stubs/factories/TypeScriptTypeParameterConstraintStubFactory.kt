/*
 * Creates stubs for constraints on TypeScript type parameters by wrapping the PSI, its parent stub
 * and this factory's element type in TypeScriptTypeParameterConstraintStubImpl.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterConstraint
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeParameterConstraintStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptTypeParameterConstraintStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

/**
 * The constant is cast to JSElementType<TypeScriptTypeParameterConstraint> so it matches the
 * supplier type JSStubFactory expects. Because of generic erasure, the type argument of this cast
 * is not checked at runtime.
 */
internal class TypeScriptTypeParameterConstraintStubFactory :
  JSStubFactory<TypeScriptTypeParameterConstraintStub?, TypeScriptTypeParameterConstraint>(
    { TypeScriptElementTypes.TYPE_PARAMETER_CONSTRAINT as JSElementType<TypeScriptTypeParameterConstraint> }) {
  override fun createStub(psi: TypeScriptTypeParameterConstraint,
                          parentStub: StubElement<out PsiElement>?): TypeScriptTypeParameterConstraintStub {
    return TypeScriptTypeParameterConstraintStubImpl(psi, parentStub, elementType)
  }
}
