/*
 * Creates stubs for TypeScript interfaces. The element type comes from
 * JSElementTypesImpl.TYPESCRIPT_INTERFACE via a lambda given to the JSStubFactory base, and each
 * parsed interface becomes a TypeScriptInterfaceStubImpl.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface
import com.intellij.lang.javascript.psi.stubs.TypeScriptInterfaceStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptInterfaceStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptInterfaceStubFactory : JSStubFactory<TypeScriptInterfaceStub, TypeScriptInterface>({
                                                                                                          JSElementTypesImpl.TYPESCRIPT_INTERFACE
                                                                                                        }) {

  // Forwards the interface and its parent stub, which may be null, to the stub constructor without
  // an element type.
  override fun createStub(psi: TypeScriptInterface, parentStub: StubElement<out PsiElement?>?): TypeScriptInterfaceStub {
    return TypeScriptInterfaceStubImpl(psi, parentStub)
  }
}
