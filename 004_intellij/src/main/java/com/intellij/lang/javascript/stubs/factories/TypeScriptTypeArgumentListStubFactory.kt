/*
 * Creates stubs for TypeScript type argument lists. shouldCreateStub gates stub creation for each
 * AST node, and createStub wraps the PSI, the parent stub and the element type in
 * TypeScriptTypeArgumentListStubImpl.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeArgumentList
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeArgumentListStub
import com.intellij.lang.javascript.psi.stubs.impl.BackendStubTreeUtil
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptTypeArgumentListStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

internal class TypeScriptTypeArgumentListStubFactory : JSStubFactory<TypeScriptTypeArgumentListStub?, TypeScriptTypeArgumentList>({ TypeScriptElementTypes.TYPE_ARGUMENT_LIST }) {
    override fun createStub(psi: TypeScriptTypeArgumentList,
                            parentStub: StubElement<out PsiElement>?): TypeScriptTypeArgumentListStub {
        return TypeScriptTypeArgumentListStubImpl(psi, parentStub, elementType)
    }

    // Follows BackendStubTreeUtil.checkParentStubShouldCreate for the node.
    // TypeScriptTypeStubFactoryBase applies the same rule, but this class extends JSStubFactory
    // directly.
    override fun shouldCreateStub(node: ASTNode): Boolean {
        return BackendStubTreeUtil.checkParentStubShouldCreate(node)
    }
}
