/*
 * Builds the index stub for a Flow class expression. The factory is bound to
 * FLOW_JS_CLASS_EXPRESSION, and createStub turns the parsed ES6Class into a
 * FlowJSClassExpressionStubImpl that carries the parent stub and that element type.
 */
package com.intellij.lang.javascript.stubs.factories.flowjs

import com.intellij.lang.ecmascript6.psi.ES6Class
import com.intellij.lang.ecmascript6.psi.stubs.ES6ClassStub
import com.intellij.lang.flow.FlowJSClassExpressionStubImpl
import com.intellij.lang.javascript.flow.FlowJSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.FlowJSClass
import com.intellij.lang.javascript.stubs.factories.JSStubFactory
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class FlowJSClassExpressionStubFactory : JSStubFactory<ES6ClassStub, ES6Class>({ FlowJSElementTypesImpl.FLOW_JS_CLASS_EXPRESSION as JSElementType<*> }) {

  // The unchecked cast requires psi to be a FlowJSClass at runtime. Any other ES6Class that
  // arrives here throws ClassCastException.
  override fun createStub(psi: ES6Class, parentStub: StubElement<out PsiElement>?): ES6ClassStub {
    return FlowJSClassExpressionStubImpl(psi as FlowJSClass, parentStub, elementType)
  }
}
