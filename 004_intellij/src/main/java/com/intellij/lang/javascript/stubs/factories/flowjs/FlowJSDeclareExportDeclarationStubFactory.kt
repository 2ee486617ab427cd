/*
 * Creates stubs for Flow declare export declarations by pairing the DECLARE_EXPORT_DECLARATION
 * element type with FlowJSDeclareExportDeclarationStubImpl.
 */
package com.intellij.lang.javascript.stubs.factories.flowjs

import com.intellij.lang.javascript.flow.FlowJSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.FlowJSDeclareExportDeclaration
import com.intellij.lang.javascript.psi.stubs.JSStubElement
import com.intellij.lang.javascript.psi.stubs.impl.FlowJSDeclareExportDeclarationStubImpl
import com.intellij.lang.javascript.stubs.factories.JSStubFactory
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

/**
 * The stub type is the generic JSStubElement of the declaration, so callers get no
 * declaration-specific stub interface from this factory.
 */
class FlowJSDeclareExportDeclarationStubFactory
  : JSStubFactory<JSStubElement<FlowJSDeclareExportDeclaration>, FlowJSDeclareExportDeclaration>({ FlowJSElementTypesImpl.DECLARE_EXPORT_DECLARATION as JSElementType<*> }) {

  // No cast is needed because the PSI parameter already has the declaration type. The parent stub
  // and the inherited element type pass straight through to the stub constructor.
  override fun createStub(psi: FlowJSDeclareExportDeclaration,
                          parentStub: StubElement<out PsiElement>?): JSStubElement<FlowJSDeclareExportDeclaration> {

    return FlowJSDeclareExportDeclarationStubImpl(psi, parentStub, elementType)
  }
}
