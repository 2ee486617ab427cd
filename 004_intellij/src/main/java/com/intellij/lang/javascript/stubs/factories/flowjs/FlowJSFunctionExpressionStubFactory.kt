/*
 * Produces the stub for a Flow function expression. The factory is keyed to
 * FLOW_JS_FUNCTION_EXPRESSION and returns a FlowJSFunctionExpressionStubImpl typed as
 * FlowJSFunctionExpressionStub.
 */
package com.intellij.lang.javascript.stubs.factories.flowjs

import com.intellij.lang.flow.FlowJSFunctionExpressionStubImpl
import com.intellij.lang.javascript.flow.FlowJSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.FlowJSFunctionExpression
import com.intellij.lang.javascript.psi.stubs.FlowJSFunctionExpressionStub
import com.intellij.lang.javascript.stubs.factories.JSStubFactory
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

/**
 * The element type reaches the base class through a lambda. If the constant is not a
 * JSElementType, the cast inside the lambda throws ClassCastException when the lambda runs, not
 * when this class loads.
 */
class FlowJSFunctionExpressionStubFactory :
  JSStubFactory<FlowJSFunctionExpressionStub, FlowJSFunctionExpression>({
                                                                          FlowJSElementTypesImpl.FLOW_JS_FUNCTION_EXPRESSION as JSElementType<*>
                                                                        }) {

  // This expression body passes psi, parentStub and the inherited elementType unchanged into the
  // stub constructor.
  override fun createStub(psi: FlowJSFunctionExpression, parentStub: StubElement<out PsiElement>?): FlowJSFunctionExpressionStub =
    FlowJSFunctionExpressionStubImpl(psi, parentStub, elementType)
}
