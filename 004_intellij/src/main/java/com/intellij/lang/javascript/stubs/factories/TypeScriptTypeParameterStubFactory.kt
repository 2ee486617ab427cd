/*
 * Creates stubs for single TypeScript type parameters from the PSI element and its parent stub,
 * under TYPE_PARAMETER.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeParameterStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptTypeParameterStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

internal class TypeScriptTypeParameterStubFactory : JSStubFactory<TypeScriptTypeParameterStub?, TypeScriptTypeParameter>({ TypeScriptElementTypes.TYPE_PARAMETER }) {
    override fun createStub(psi: TypeScriptTypeParameter,
                            parentStub: StubElement<out PsiElement>?): TypeScriptTypeParameterStub {
        // No element type is passed, and the parent may be null. There is no shouldCreateStub
        // override here, so JSStubFactory makes that decision.
        return TypeScriptTypeParameterStubImpl(psi, parentStub)
    }
}
