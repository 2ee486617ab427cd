/*
 * Creates stubs for TypeScript type predicates by wrapping the PSI, its parent stub and the
 * element type in TypeScriptTypePredicateStubImpl.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypePredicate
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypePredicateStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptTypePredicateStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

/**
 * Inherits shouldCreateStub from TypeScriptTypeStubFactoryBase, so a predicate gets a stub only
 * when BackendStubTreeUtil.checkParentStubShouldCreate allows it.
 */
internal class TypeScriptTypePredicateStubFactory
  : TypeScriptTypeStubFactoryBase<TypeScriptTypePredicate>({ TypeScriptElementTypes.TYPE_PREDICATE }) {

  override fun createStub(psi: TypeScriptTypePredicate, parentStub: StubElement<out PsiElement>?): TypeScriptTypePredicateStub {
    return TypeScriptTypePredicateStubImpl(psi, parentStub, elementType)
  }
}
