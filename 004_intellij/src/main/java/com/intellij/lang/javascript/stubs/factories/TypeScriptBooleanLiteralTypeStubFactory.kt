/*
 * Stubs TypeScript boolean literal types, registered as BOOLEAN_LITERAL_TYPE. createStub returns
 * the general TypeScriptLiteralTypeStub, typed for boolean literals. It is backed by a
 * TypeScriptBooleanLiteralTypeStubImpl built from the PSI, the parent stub and the element type.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.ecma6.TypeScriptBooleanLiteralType
import com.intellij.lang.javascript.psi.stubs.TypeScriptLiteralTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptBooleanLiteralTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptBooleanLiteralTypeStubFactory : TypeScriptTypeStubFactoryBase<TypeScriptBooleanLiteralType>(
    { TypeScriptElementTypes.BOOLEAN_LITERAL_TYPE }) {
    override fun createStub(psi: TypeScriptBooleanLiteralType, parentStub: StubElement<out PsiElement>?): TypeScriptLiteralTypeStub<TypeScriptBooleanLiteralType> =
        TypeScriptBooleanLiteralTypeStubImpl(psi, parentStub, elementType)
}
