/*
 * Creates stubs for Flow maybe types by wrapping each maybe-type PSI element in a
 * FlowJSMaybeTypeStubImpl.
 */
package com.intellij.lang.javascript.stubs.factories.flowjs

import com.intellij.lang.javascript.flow.FlowJSElementTypesImpl
import com.intellij.lang.javascript.psi.ecma6.FlowJSMaybeType
import com.intellij.lang.javascript.psi.stubs.JSStubElement
import com.intellij.lang.javascript.psi.stubs.impl.FlowJSMaybeTypeStubImpl
import com.intellij.lang.javascript.stubs.factories.TypeScriptTypeStubFactoryBase
import com.intellij.lang.javascript.types.TypeScriptTypeElementType
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

/**
 * Extends TypeScriptTypeStubFactoryBase rather than JSStubFactory, so the lambda must yield a
 * TypeScriptTypeElementType. MAYBE_TYPE is cast to that type, and a mismatch throws
 * ClassCastException when the lambda runs.
 */
class FlowJSMaybeTypeStubFactory : TypeScriptTypeStubFactoryBase<FlowJSMaybeType>({ FlowJSElementTypesImpl.MAYBE_TYPE as TypeScriptTypeElementType }) {

  // The parent stub and the inherited elementType are passed to the stub constructor unchanged.
  override fun createStub(psi: FlowJSMaybeType, parentStub: StubElement<out PsiElement>?): JSStubElement<FlowJSMaybeType> {
    return FlowJSMaybeTypeStubImpl(psi, parentStub, elementType)
  }
}
