/*
 * Creates stubs for parenthesized TypeScript types under PARENTHESIZED. createStub passes only the
 * PSI element and its parent stub. Unlike most sibling type factories, it does not hand the
 * inherited element type to the stub implementation.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.ecma6.TypeScriptParenthesizedType
import com.intellij.lang.javascript.psi.stubs.TypeScriptParenthesizedTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptParenthesizedTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptParenthesizedTypeStubFactory
    : TypeScriptTypeStubFactoryBase<TypeScriptParenthesizedType>({ TypeScriptElementTypes.PARENTHESIZED }) {

    override fun createStub(psi: TypeScriptParenthesizedType, parentStub: StubElement<out PsiElement?>?): TypeScriptParenthesizedTypeStub {
        return TypeScriptParenthesizedTypeStubImpl(psi, parentStub)
    }
}
