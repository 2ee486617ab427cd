/*
 * Builds the stub for a JSDoc function type node through the shared TypeScript type-stub base,
 * keyed to the JSDOC_FUNCTION_TYPE element type.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.ecma6.JSDocFunctionType
import com.intellij.lang.javascript.psi.stubs.JSDocFunctionTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.jsdoc.JSDocFunctionTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class JSDocFunctionTypeStubFactory: TypeScriptTypeStubFactoryBase<JSDocFunctionType>({TypeScriptElementTypes.JSDOC_FUNCTION_TYPE}) {
  override fun createStub(psi: JSDocFunctionType, parentStub: StubElement<out PsiElement>?): JSDocFunctionTypeStub {
    // Wraps the PSI element, its parent stub and the factory's elementType in a
    // JSDocFunctionTypeStubImpl.
    return JSDocFunctionTypeStubImpl(psi, parentStub, elementType)
  }
}
