/*
 * Creates stubs for Flow type casts under TYPE_CAST. As in the function-type factory,
 * shouldCreateStub decides through BackendStubTreeUtil whether a stub is made at all.
 */
package com.intellij.lang.javascript.stubs.factories.flowjs

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.flow.FlowJSElementTypesImpl
import com.intellij.lang.javascript.flow.psi.impl.FlowJSTypeCastImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.stubs.impl.BackendStubTreeUtil
import com.intellij.lang.javascript.psi.stubs.impl.FlowJSTypeCastStubImpl
import com.intellij.lang.javascript.stubs.factories.JSStubFactory
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

/**
 * Both type parameters are concrete implementation classes, so createStub returns
 * FlowJSTypeCastStubImpl directly rather than a stub interface.
 */
class FlowJSTypeCastStubFactory : JSStubFactory<FlowJSTypeCastStubImpl, FlowJSTypeCastImpl>({ FlowJSElementTypesImpl.TYPE_CAST as JSElementType<*> }) {

  override fun createStub(psi: FlowJSTypeCastImpl, parentStub: StubElement<out PsiElement>?): FlowJSTypeCastStubImpl =
    FlowJSTypeCastStubImpl(psi, parentStub, elementType)

  // Returns the helper's answer unchanged. Only the node is passed, so the decision cannot depend
  // on any state held by this factory.
  override fun shouldCreateStub(node: ASTNode): Boolean {
    return BackendStubTreeUtil.checkParentStubShouldCreate(node)
  }
}
