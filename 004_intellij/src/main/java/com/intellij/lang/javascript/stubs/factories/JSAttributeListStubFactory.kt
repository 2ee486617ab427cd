/*
 * Creates attribute list stubs for an element type given by the caller; the class is open so it
 * can be subclassed. createStub builds a JSAttributeListStubImpl with the factory's element type.
 * Whether a stub is created at all is decided by BackendStubTreeUtil.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList
import com.intellij.lang.javascript.psi.stubs.JSAttributeListStub
import com.intellij.lang.javascript.psi.stubs.impl.BackendStubTreeUtil
import com.intellij.lang.javascript.psi.stubs.impl.JSAttributeListStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.tree.IElementType

open class JSAttributeListStubFactory(elementType: JSElementType<JSAttributeList>) :
  JSStubFactory<JSAttributeListStub, JSAttributeList>({ elementType }) {

  override fun createStub(psi: JSAttributeList, parentStub: StubElement<out PsiElement?>?): JSAttributeListStub {
    // The element type is cast to IElementType for the stub constructor, so the stub carries the
    // type given to this factory.
    return JSAttributeListStubImpl(psi, parentStub, elementType as IElementType)
  }

  override fun shouldCreateStub(node: ASTNode): Boolean {
    // The create-or-skip decision for the node is left entirely to
    // BackendStubTreeUtil.checkParentStubShouldCreate.
    return BackendStubTreeUtil.checkParentStubShouldCreate(node)
  }
}
