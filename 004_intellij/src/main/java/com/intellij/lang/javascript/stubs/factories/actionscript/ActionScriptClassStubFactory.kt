/*
 * Defines the stub factory for ActionScript classes. The element type reaches JSStubFactory as a
 * lambda, so ACTIONSCRIPT_CLASS is read only when that lambda is invoked. createStub builds the
 * ActionScript-specific class stub.
 */
package com.intellij.lang.javascript.stubs.factories.actionscript

import com.intellij.lang.actionscript.ActionScriptElementTypes
import com.intellij.lang.actionscript.psi.stubs.impl.ActionScriptClassStubImpl
import com.intellij.lang.javascript.psi.ecmal4.JSClass
import com.intellij.lang.javascript.psi.stubs.JSClassStub
import com.intellij.lang.javascript.stubs.factories.JSStubFactory
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

/**
 * Builds stubs for ActionScript classes, registered against ACTIONSCRIPT_CLASS.
 */
class ActionScriptClassStubFactory : JSStubFactory<JSClassStub<JSClass>, JSClass>(
  { ActionScriptElementTypes.ACTIONSCRIPT_CLASS }
) {
  // ActionScriptClassStubImpl gets only the PSI and parent, with no element type, unlike the
  // parameter and function-expression factories.
  override fun createStub(psi: JSClass, parentStub: StubElement<out PsiElement>?): JSClassStub<JSClass> =
    ActionScriptClassStubImpl(psi, parentStub)
}
