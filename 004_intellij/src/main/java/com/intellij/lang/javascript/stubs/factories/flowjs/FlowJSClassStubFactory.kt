/*
 * Builds the stub for a Flow class declaration. It works like the class-expression factory, except
 * that it uses the FLOW_JS_CLASS element type and returns a FlowJSClassStubImpl.
 */
package com.intellij.lang.javascript.stubs.factories.flowjs

import com.intellij.lang.ecmascript6.psi.ES6Class
import com.intellij.lang.ecmascript6.psi.stubs.ES6ClassStub
import com.intellij.lang.flow.FlowJSClassStubImpl
import com.intellij.lang.javascript.flow.FlowJSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.FlowJSClass
import com.intellij.lang.javascript.stubs.factories.JSStubFactory
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class FlowJSClassStubFactory : JSStubFactory<ES6ClassStub, ES6Class>({ FlowJSElementTypesImpl.FLOW_JS_CLASS as JSElementType<*> }) {

  // Casts psi to FlowJSClass before building the stub, so an ES6Class that is not a FlowJSClass
  // fails with ClassCastException. The elementType passed on is inherited from the base factory.
  override fun createStub(psi: ES6Class, parentStub: StubElement<out PsiElement>?): ES6ClassStub {
    return FlowJSClassStubImpl(psi as FlowJSClass, parentStub, elementType)
  }
}
