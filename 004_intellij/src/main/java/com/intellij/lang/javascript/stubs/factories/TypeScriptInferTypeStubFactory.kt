/*
 * Creates stubs for TypeScript infer type nodes. It extends TypeScriptTypeStubFactoryBase with
 * TypeScriptInferType and supplies INFER_TYPE through the constructor lambda.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.ecma6.TypeScriptInferType
import com.intellij.lang.javascript.psi.stubs.TypeScriptInferTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptInferTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptInferTypeStubFactory : TypeScriptTypeStubFactoryBase<TypeScriptInferType>({
                                                                                              TypeScriptElementTypes.INFER_TYPE
                                                                                            }) {

  // Unlike the function type factory, this passes the inherited elementType to the stub along with
  // the PSI element and the parent stub.
  override fun createStub(psi: TypeScriptInferType, parentStub: StubElement<out PsiElement?>?): TypeScriptInferTypeStub =
    TypeScriptInferTypeStubImpl(psi, parentStub, elementType)
}
