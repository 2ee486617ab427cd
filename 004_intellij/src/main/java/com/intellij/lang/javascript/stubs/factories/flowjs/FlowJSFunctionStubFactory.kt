/*
 * Creates the stub for a Flow function declaration under FLOW_JS_FUNCTION. It returns a
 * FlowJSFunctionStubImpl built from the PSI, its parent stub and the element type.
 */
package com.intellij.lang.javascript.stubs.factories.flowjs

import com.intellij.lang.flow.FlowJSFunctionStubImpl
import com.intellij.lang.javascript.flow.FlowJSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.FlowJSFunction
import com.intellij.lang.javascript.psi.stubs.FlowJSFunctionStub
import com.intellij.lang.javascript.stubs.factories.JSStubFactory
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class FlowJSFunctionStubFactory : JSStubFactory<FlowJSFunctionStub, FlowJSFunction>({ FlowJSElementTypesImpl.FLOW_JS_FUNCTION as JSElementType<*> }) {

  // This class has no shouldCreateStub override, so the decision whether to build a stub is left
  // to the base factory.
  override fun createStub(psi: FlowJSFunction, parentStub: StubElement<out PsiElement>?): FlowJSFunctionStub {
    return FlowJSFunctionStubImpl(psi, parentStub, elementType)
  }
}
