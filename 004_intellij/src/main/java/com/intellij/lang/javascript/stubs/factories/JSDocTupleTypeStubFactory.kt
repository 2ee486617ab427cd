/*
 * Builds the stub for a JSDoc tuple type node. It uses the TypeScript tuple PSI and stub
 * interfaces, while the stub it creates is JSDoc-specific.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTupleType
import com.intellij.lang.javascript.psi.stubs.TypeScriptTupleTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.jsdoc.JSDocTupleTypeStubImpl
import com.intellij.lang.javascript.types.TypeScriptTypeElementType
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

/**
 * JSDOC_TUPLE_TYPE is cast to TypeScriptTypeElementType so that the TypeScript type-stub base
 * class accepts it.
 */
class JSDocTupleTypeStubFactory : TypeScriptTypeStubFactoryBase<TypeScriptTupleType>({ TypeScriptElementTypes.JSDOC_TUPLE_TYPE as TypeScriptTypeElementType }) {
  override fun createStub(psi: TypeScriptTupleType, parentStub: StubElement<out PsiElement>?): TypeScriptTupleTypeStub {
    // Wraps the PSI element, its parent stub and elementType in a JSDocTupleTypeStubImpl.
    return JSDocTupleTypeStubImpl(psi, parentStub, elementType)
  }
}
