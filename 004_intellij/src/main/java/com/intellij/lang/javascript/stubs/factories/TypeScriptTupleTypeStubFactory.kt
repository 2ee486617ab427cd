/*
 * Creates stubs for TypeScript tuple types by wrapping the PSI, its parent stub and this factory's
 * element type in TypeScriptTupleTypeStubImpl.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTupleType
import com.intellij.lang.javascript.psi.stubs.TypeScriptTupleTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptTupleTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

/**
 * Extends TypeScriptTypeStubFactoryBase, so the inherited shouldCreateStub decides whether a tuple
 * type gets a stub at all.
 */
internal class TypeScriptTupleTypeStubFactory
  : TypeScriptTypeStubFactoryBase<TypeScriptTupleType>({ TypeScriptElementTypes.TUPLE_TYPE }) {

  override fun createStub(psi: TypeScriptTupleType, parentStub: StubElement<out PsiElement>?): TypeScriptTupleTypeStub {
    return TypeScriptTupleTypeStubImpl(psi, parentStub, elementType)
  }
}
