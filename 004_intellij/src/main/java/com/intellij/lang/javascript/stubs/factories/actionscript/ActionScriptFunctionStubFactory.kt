/*
 * Defines the stub factory for ActionScript functions. It is keyed by a lambda yielding
 * ACTIONSCRIPT_FUNCTION when invoked. Each stub is the ActionScript-specific function
 * implementation.
 */
package com.intellij.lang.javascript.stubs.factories.actionscript

import com.intellij.lang.actionscript.ActionScriptElementTypes
import com.intellij.lang.actionscript.psi.stubs.impl.ActionScriptFunctionStubImpl
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.stubs.JSFunctionStub
import com.intellij.lang.javascript.stubs.factories.JSStubFactory
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

/**
 * Builds stubs for ActionScript functions, registered against ACTIONSCRIPT_FUNCTION.
 */
class ActionScriptFunctionStubFactory : JSStubFactory<JSFunctionStub<JSFunction>, JSFunction>(
  { ActionScriptElementTypes.ACTIONSCRIPT_FUNCTION }
) {
  // Like the class factory, passes only the PSI and parent; the implementation takes no element
  // type here.
  override fun createStub(psi: JSFunction, parentStub: StubElement<out PsiElement>?): JSFunctionStub<JSFunction> =
    ActionScriptFunctionStubImpl(psi, parentStub)
}
