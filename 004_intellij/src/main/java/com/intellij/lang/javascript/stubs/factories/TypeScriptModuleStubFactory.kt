/*
 * Produces stubs for TypeScript module declarations. Unlike most factories here, its element type
 * comes from JSElementTypesImpl.TYPESCRIPT_MODULE rather than TypeScriptElementTypes. createStub
 * passes the PSI module, the parent stub and that element type to the stub implementation.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule
import com.intellij.lang.javascript.psi.stubs.TypeScriptModuleStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptModuleStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptModuleStubFactory
  : JSStubFactory<TypeScriptModuleStub, TypeScriptModule>({ JSElementTypesImpl.TYPESCRIPT_MODULE }) {

  override fun createStub(psi: TypeScriptModule, parentStub: StubElement<out PsiElement?>?): TypeScriptModuleStub {
    return TypeScriptModuleStubImpl(psi, parentStub, elementType)
  }
}
