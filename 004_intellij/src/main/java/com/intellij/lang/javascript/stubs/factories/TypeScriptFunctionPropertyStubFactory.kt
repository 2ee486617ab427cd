/*
 * Creates stubs for TypeScript function properties. It produces TypeScriptFunctionPropertyStubImpl
 * instances and exposes them as JSFunctionPropertyStub parameterised on
 * TypeScriptFunctionProperty.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionProperty
import com.intellij.lang.javascript.psi.stubs.JSFunctionPropertyStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptFunctionPropertyStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptFunctionPropertyStubFactory : JSStubFactory<JSFunctionPropertyStub<TypeScriptFunctionProperty>, TypeScriptFunctionProperty>({
                                                                                                                                             /**
                                                                                                                                              * The cast gives the lambda a JSElementType result.
                                                                                                                                              * If the constant were of another type, the cast
                                                                                                                                              * would throw ClassCastException when the lambda
                                                                                                                                              * runs, not when this class is loaded.
                                                                                                                                              */
                                                                                                                                             JSElementTypesImpl.TYPESCRIPT_FUNCTION_PROPERTY as JSElementType
                                                                                                                                           }) {

  // Only the PSI element and the parent stub go to the stub; elementType is not passed.
  override fun createStub(psi: TypeScriptFunctionProperty, parentStub: StubElement<out PsiElement?>?): JSFunctionPropertyStub<TypeScriptFunctionProperty> {
    return TypeScriptFunctionPropertyStubImpl(psi, parentStub)
  }
}
