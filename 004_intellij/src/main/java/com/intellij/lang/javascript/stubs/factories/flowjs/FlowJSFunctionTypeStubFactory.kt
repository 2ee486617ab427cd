/*
 * Builds stubs for Flow function types under FLOW_FUNCTION_TYPE, but only where the AST position
 * allows it. shouldCreateStub asks BackendStubTreeUtil first, and createStub then wraps the PSI in
 * a FlowJSFunctionTypeStubImpl.
 */
package com.intellij.lang.javascript.stubs.factories.flowjs

import com.intellij.lang.ASTNode
import com.intellij.lang.flow.FlowJSFunctionTypeStubImpl
import com.intellij.lang.javascript.flow.FlowJSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.FlowJSFunctionType
import com.intellij.lang.javascript.psi.stubs.JSFunctionStubBase
import com.intellij.lang.javascript.psi.stubs.impl.BackendStubTreeUtil
import com.intellij.lang.javascript.stubs.factories.JSStubFactory
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class FlowJSFunctionTypeStubFactory
  : JSStubFactory<JSFunctionStubBase<FlowJSFunctionType>, FlowJSFunctionType>({ FlowJSElementTypesImpl.FLOW_FUNCTION_TYPE as JSElementType<*> }) {

  // The stub is typed as JSFunctionStubBase of the function type, the same base that the signature
  // factory returns.
  override fun createStub(psi: FlowJSFunctionType, parentStub: StubElement<out PsiElement>?): JSFunctionStubBase<FlowJSFunctionType> {
    return FlowJSFunctionTypeStubImpl(psi, parentStub, elementType)
  }

  // The decision depends only on the node and is handed entirely to checkParentStubShouldCreate.
  // This factory adds no condition of its own.
  override fun shouldCreateStub(node: ASTNode): Boolean {
    return BackendStubTreeUtil.checkParentStubShouldCreate(node)
  }
}
