/*
 * Builds the stub for a Flow module declaration. It reuses the TypeScriptModule PSI and
 * TypeScriptModuleStub types under the FLOW_MODULE element type.
 */
package com.intellij.lang.javascript.stubs.factories.flowjs

import com.intellij.lang.flow.FlowJSModuleStubImpl
import com.intellij.lang.javascript.flow.FlowJSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule
import com.intellij.lang.javascript.psi.stubs.TypeScriptModuleStub
import com.intellij.lang.javascript.stubs.factories.JSStubFactory
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class FlowJSModuleStubFactory : JSStubFactory<TypeScriptModuleStub, TypeScriptModule>({ FlowJSElementTypesImpl.FLOW_MODULE as JSElementType<*> }) {

  // Unlike the other factories in this package, only psi and parentStub reach the stub
  // constructor, and the inherited elementType is not passed.
  override fun createStub(psi: TypeScriptModule, parentStub: StubElement<out PsiElement>?): TypeScriptModuleStub =
    FlowJSModuleStubImpl(psi, parentStub)
}
