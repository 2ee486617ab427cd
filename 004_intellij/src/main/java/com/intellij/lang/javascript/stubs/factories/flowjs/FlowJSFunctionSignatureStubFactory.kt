/*
 * Builds stubs for Flow function signatures, keyed to the FLOW_FUNCTION_SIGNATURE element type.
 */
package com.intellij.lang.javascript.stubs.factories.flowjs

import com.intellij.lang.javascript.flow.FlowJSElementTypesImpl
import com.intellij.lang.javascript.flow.psi.impl.FlowJSFunctionSignatureImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.stubs.JSFunctionStubBase
import com.intellij.lang.javascript.psi.stubs.impl.FlowJSFunctionSignatureStubImpl
import com.intellij.lang.javascript.stubs.factories.JSStubFactory
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

/**
 * Unlike most factories in this package, the PSI parameter is the implementation class
 * FlowJSFunctionSignatureImpl rather than an interface.
 */
class FlowJSFunctionSignatureStubFactory : JSStubFactory<JSFunctionStubBase<FlowJSFunctionSignatureImpl>, FlowJSFunctionSignatureImpl>(
  { FlowJSElementTypesImpl.FLOW_FUNCTION_SIGNATURE as JSElementType<*> }) {

  // Wraps the signature in a FlowJSFunctionSignatureStubImpl and returns it as JSFunctionStubBase,
  // the same return type the function-type factory uses.
  override fun createStub(psi: FlowJSFunctionSignatureImpl, parentStub: StubElement<out PsiElement>?): JSFunctionStubBase<FlowJSFunctionSignatureImpl> =
    FlowJSFunctionSignatureStubImpl(psi, parentStub, elementType)
}
