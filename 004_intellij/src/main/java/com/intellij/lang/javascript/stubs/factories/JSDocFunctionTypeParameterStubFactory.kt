/*
 * Creates the stub for one parameter of a JSDoc function type. Unlike the JSDoc type factories, it
 * extends JSStubFactory directly instead of TypeScriptTypeStubFactoryBase.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.ecma6.JSDocFunctionTypeParameter
import com.intellij.lang.javascript.psi.stubs.JSDocFunctionTypeParameterStub
import com.intellij.lang.javascript.psi.stubs.impl.jsdoc.JSDocFunctionTypeParameterStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class JSDocFunctionTypeParameterStubFactory: JSStubFactory<JSDocFunctionTypeParameterStub, JSDocFunctionTypeParameter>(
  {TypeScriptElementTypes.JSDOC_FUNCTION_TYPE_PARAMETER}
) {
  override fun createStub(psi: JSDocFunctionTypeParameter, parentStub: StubElement<out PsiElement>?): JSDocFunctionTypeParameterStub {
    // The stub is built from the PSI element, the parent stub and the elementType supplied by the
    // JSDOC_FUNCTION_TYPE_PARAMETER lambda, so the three stay consistent.
    return JSDocFunctionTypeParameterStubImpl(psi, parentStub, elementType)
  }
}
