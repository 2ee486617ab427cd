/*
 * Defines the stub factory for ActionScript parameters. It is keyed by a lambda yielding
 * ACTIONSCRIPT_PARAMETER. The stubs use the shared JavaScript parameter implementation.
 */
package com.intellij.lang.javascript.stubs.factories.actionscript

import com.intellij.lang.actionscript.ActionScriptElementTypes
import com.intellij.lang.javascript.psi.JSParameter
import com.intellij.lang.javascript.psi.stubs.JSParameterStub
import com.intellij.lang.javascript.psi.stubs.impl.JSParameterStubImpl
import com.intellij.lang.javascript.stubs.factories.JSStubFactory
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

/**
 * Stub factory for ActionScript formal parameters.
 */
class ActionScriptParameterStubFactory : JSStubFactory<JSParameterStub, JSParameter>(
  { ActionScriptElementTypes.ACTIONSCRIPT_PARAMETER }
) {
  // Passes the factory's elementType and a fixed 0 along with the PSI and parent.
  override fun createStub(psi: JSParameter, parentStub: StubElement<out PsiElement>?): JSParameterStub =
    JSParameterStubImpl(psi, parentStub, elementType, 0)
}
