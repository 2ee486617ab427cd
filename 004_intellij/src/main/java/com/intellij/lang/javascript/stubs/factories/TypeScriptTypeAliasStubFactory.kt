/*
 * Creates stubs for TypeScript type aliases from the PSI element and its parent stub, registered
 * under JSElementTypesImpl.TYPESCRIPT_TYPE_ALIAS.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeAliasStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptTypeAliasStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

internal class TypeScriptTypeAliasStubFactory : JSStubFactory<TypeScriptTypeAliasStub?, TypeScriptTypeAlias>({ JSElementTypesImpl.TYPESCRIPT_TYPE_ALIAS }) {
    override fun createStub(psi: TypeScriptTypeAlias,
                            parentStub: StubElement<out PsiElement>?): TypeScriptTypeAliasStub {
        // Only the PSI element and the parent stub, which may be null here, reach the constructor;
        // no element type is passed.
        return TypeScriptTypeAliasStubImpl(psi, parentStub)
    }
}
