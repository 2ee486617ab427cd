/*
 * Creates a single kind of stub for both union and intersection types, which share
 * UNION_OR_INTERSECTION_TYPE. Creation is gated by the shouldCreateStub inherited from
 * TypeScriptTypeStubFactoryBase.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.ecma6.TypeScriptUnionOrIntersectionType
import com.intellij.lang.javascript.psi.stubs.TypeScriptUnionOrIntersectionTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptUnionOrIntersectionTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

internal class TypeScriptUnionOrIntersectionTypeStubFactory :
  TypeScriptTypeStubFactoryBase<TypeScriptUnionOrIntersectionType>({ TypeScriptElementTypes.UNION_OR_INTERSECTION_TYPE }) {

  override fun createStub(psi: TypeScriptUnionOrIntersectionType, parentStub: StubElement<out PsiElement>?): TypeScriptUnionOrIntersectionTypeStub {
    // Nothing here tells a union from an intersection; the PSI goes to the stub constructor as it
    // is.
    return TypeScriptUnionOrIntersectionTypeStubImpl(psi, parentStub, elementType)
  }
}
