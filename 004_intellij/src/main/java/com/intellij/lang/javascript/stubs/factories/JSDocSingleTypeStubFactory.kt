/*
 * Builds the stub for a JSDoc single-type node. It reuses the TypeScriptSingleType PSI and stub
 * interfaces but produces the JSDoc implementation.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.ecma6.TypeScriptSingleType
import com.intellij.lang.javascript.psi.stubs.TypeScriptSingleTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.jsdoc.JSDocSingleTypeStubImpl
import com.intellij.lang.javascript.types.TypeScriptTypeElementType
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

/**
 * JSDOC_SINGLE_TYPE is cast to TypeScriptTypeElementType because the shared type-stub base class
 * takes that element type.
 */
class JSDocSingleTypeStubFactory : TypeScriptTypeStubFactoryBase<TypeScriptSingleType>({ TypeScriptElementTypes.JSDOC_SINGLE_TYPE as TypeScriptTypeElementType }) {
  override fun createStub(psi: TypeScriptSingleType, parentStub: StubElement<out PsiElement>?): TypeScriptSingleTypeStub {
    // The stub holds the factory's elementType, so it stays tied to JSDOC_SINGLE_TYPE.
    return JSDocSingleTypeStubImpl(psi, parentStub, elementType)
  }
}
