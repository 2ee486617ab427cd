/*
 * Creates stubs for TypeScript import statements. The JSStubFactory base gets
 * TYPESCRIPT_IMPORT_STATEMENT through a lambda, and createStub wraps each
 * TypeScriptImportStatement and its parent stub in a TypeScriptImportStatementStubImpl.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement
import com.intellij.lang.javascript.psi.stubs.TypeScriptImportStatementStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptImportStatementStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptImportStatementStubFactory : JSStubFactory<TypeScriptImportStatementStub, TypeScriptImportStatement>({
                                                                                                                           TypeScriptElementTypes.TYPESCRIPT_IMPORT_STATEMENT
                                                                                                                         }) {

  // The stub constructor gets the import statement and its parent stub but no elementType, unlike
  // the export assignment factory, which passes it explicitly.
  override fun createStub(psi: TypeScriptImportStatement, parentStub: StubElement<out PsiElement?>?): TypeScriptImportStatementStub {
    return TypeScriptImportStatementStubImpl(psi, parentStub)
  }
}
