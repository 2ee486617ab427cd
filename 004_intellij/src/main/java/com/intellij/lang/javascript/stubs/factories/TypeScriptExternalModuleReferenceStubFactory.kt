/*
 * Creates stubs for TypeScript external module reference nodes. It hands the JSStubFactory base a
 * lambda for EXTERNAL_MODULE_REFERENCE and builds a TypeScriptExternalModuleReferenceStubImpl from
 * each parsed element.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.stubs.TypeScriptExternalModuleReferenceStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptExternalModuleReferenceStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.lang.typescript.psi.TypeScriptExternalModuleReference
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptExternalModuleReferenceStubFactory : JSStubFactory<TypeScriptExternalModuleReferenceStub, TypeScriptExternalModuleReference>({
  TypeScriptElementTypes.EXTERNAL_MODULE_REFERENCE
}) {

  // The stub receives the PSI element, its parent stub (which may be null) and the inherited
  // elementType.
  override fun createStub(psi: TypeScriptExternalModuleReference, parentStub: StubElement<out PsiElement?>?): TypeScriptExternalModuleReferenceStub {
    return TypeScriptExternalModuleReferenceStubImpl(psi, parentStub, elementType)
  }
}
