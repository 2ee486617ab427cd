/*
 * Creates stubs for TypeScript global module export declarations. JSStubFactory receives a lambda
 * yielding TYPESCRIPT_GLOBAL_MODULE_EXPORT, and createStub wraps each parsed
 * TypeScriptGlobalModuleExportDeclaration in a TypeScriptGlobalModuleExportDeclarationStubImpl.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.ecma6.TypeScriptGlobalModuleExportDeclaration
import com.intellij.lang.javascript.psi.stubs.TypeScriptGlobalModuleExportDeclarationStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptGlobalModuleExportDeclarationStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptGlobalModuleExportDeclarationStubFactory : JSStubFactory<TypeScriptGlobalModuleExportDeclarationStub, TypeScriptGlobalModuleExportDeclaration>({
                                                                                                                                                                   TypeScriptElementTypes.TYPESCRIPT_GLOBAL_MODULE_EXPORT
                                                                                                                                                                 }) {

  // Takes the declaration and its parent stub, which the signature allows to be null, and forwards
  // both with the inherited elementType to the stub constructor.
  override fun createStub(psi: TypeScriptGlobalModuleExportDeclaration,
                          parentStub: StubElement<out PsiElement?>?): TypeScriptGlobalModuleExportDeclarationStub {
    return TypeScriptGlobalModuleExportDeclarationStubImpl(psi, parentStub, elementType)
  }
}
