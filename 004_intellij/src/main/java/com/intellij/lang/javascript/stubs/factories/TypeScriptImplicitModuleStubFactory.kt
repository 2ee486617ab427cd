/*
 * Creates stubs for TypeScript implicit module nodes. It passes IMPLICIT_MODULE to the
 * JSStubFactory base through a lambda and turns each TypeScriptImplicitModule into a
 * TypeScriptImplicitModuleStubImpl.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.ecma6.TypeScriptImplicitModule
import com.intellij.lang.javascript.psi.stubs.TypeScriptImplicitModuleStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptImplicitModuleStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptImplicitModuleStubFactory : JSStubFactory<TypeScriptImplicitModuleStub, TypeScriptImplicitModule>({
                                                                                                                        TypeScriptElementTypes.IMPLICIT_MODULE
                                                                                                                      }) {

  // Only the PSI element and its parent stub (which may be null) are forwarded; elementType is
  // left out of the constructor call.
  override fun createStub(psi: TypeScriptImplicitModule, parentStub: StubElement<out PsiElement?>?): TypeScriptImplicitModuleStub =
    TypeScriptImplicitModuleStubImpl(psi, parentStub)
}
