/*
 * Builds stubs for TypeScript tuple members: createStub wraps the PSI element and its parent stub
 * in TypeScriptTupleMemberStubImpl, with TUPLE_MEMBER_ELEMENT handed to JSStubFactory through a
 * lambda.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTupleMember
import com.intellij.lang.javascript.psi.stubs.TypeScriptTupleMemberStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptTupleMemberStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

internal class TypeScriptTupleMemberElementStubFactory : JSStubFactory<TypeScriptTupleMemberStub?, TypeScriptTupleMember>({ TypeScriptElementTypes.TUPLE_MEMBER_ELEMENT as JSElementType<TypeScriptTupleMember> }) {
    override fun createStub(psi: TypeScriptTupleMember,
                            parentStub: StubElement<out PsiElement>?): TypeScriptTupleMemberStub {
        // The parent stub must be present, because the !! throws NullPointerException when
        // parentStub is null.
        return TypeScriptTupleMemberStubImpl(psi, parentStub!!)
    }
}
