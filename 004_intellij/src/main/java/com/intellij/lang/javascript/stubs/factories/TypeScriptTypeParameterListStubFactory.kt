/*
 * Creates stubs for TypeScript type parameter lists and skips nodes for which shouldCreateStub
 * returns false. createStub passes the PSI, the parent stub and the element type on to
 * TypeScriptTypeParameterListStubImpl.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterList
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeParameterListStub
import com.intellij.lang.javascript.psi.stubs.impl.BackendStubTreeUtil
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptTypeParameterListStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

internal class TypeScriptTypeParameterListStubFactory : JSStubFactory<TypeScriptTypeParameterListStub?, TypeScriptTypeParameterList>({ TypeScriptElementTypes.TYPE_PARAMETER_LIST }) {
    override fun createStub(psi: TypeScriptTypeParameterList,
                            parentStub: StubElement<out PsiElement>?): TypeScriptTypeParameterListStub {
        return TypeScriptTypeParameterListStubImpl(psi, parentStub, elementType)
    }

    // Delegates to BackendStubTreeUtil.checkParentStubShouldCreate, the same check used for type
    // argument lists and by TypeScriptTypeStubFactoryBase. This class overrides it itself since it
    // extends JSStubFactory directly rather than that base.
    override fun shouldCreateStub(node: ASTNode): Boolean {
        return BackendStubTreeUtil.checkParentStubShouldCreate(node)
    }
}
