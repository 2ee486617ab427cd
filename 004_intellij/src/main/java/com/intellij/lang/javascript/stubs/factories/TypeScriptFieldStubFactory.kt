/*
 * Creates stubs for TypeScript class fields. The JSStubFactory base is typed on the general
 * JSVariable, while createStub produces a TypeScriptFieldStubImpl for the TYPESCRIPT_FIELD element
 * type.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptFieldImpl
import com.intellij.lang.javascript.psi.stubs.JSVariableStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptFieldStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptFieldStubFactory : JSStubFactory<JSVariableStub<JSVariable>, JSVariable>({
                                                                                          TypeScriptElementTypes.TYPESCRIPT_FIELD
                                                                                        }) {

  // Casts psi to TypeScriptFieldImpl, so a JSVariable of any other implementation fails here with
  // ClassCastException; the trailing 0 is forwarded unchanged to the stub constructor.
  override fun createStub(psi: JSVariable, parentStub: StubElement<out PsiElement?>?): JSVariableStub<JSVariable> =
    TypeScriptFieldStubImpl(psi as TypeScriptFieldImpl, parentStub, elementType, 0)
}
