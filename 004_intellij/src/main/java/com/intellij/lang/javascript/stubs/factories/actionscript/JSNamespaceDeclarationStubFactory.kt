/*
 * Defines the stub factory for namespace declarations, keyed by a lambda yielding
 * NAMESPACE_DECLARATION. It shares ActionScriptDirectiveStubImpl with the include and
 * use-namespace factories.
 */
package com.intellij.lang.javascript.stubs.factories.actionscript

import com.intellij.lang.actionscript.ActionScriptElementTypes
import com.intellij.lang.actionscript.psi.stubs.impl.ActionScriptDirectiveStubImpl
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.stubs.factories.JSStubFactory
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

/**
 * Builds stubs for ActionScript namespace declarations, keeping the name they declare.
 */
class JSNamespaceDeclarationStubFactory : JSStubFactory<ActionScriptDirectiveStubImpl, JSElement>({ ActionScriptElementTypes.NAMESPACE_DECLARATION }) {
  // The inferred return type is ActionScriptDirectiveStubImpl; only elementType marks it as a
  // namespace declaration.
  override fun createStub(psi: JSElement, parentStub: StubElement<out PsiElement>?) =
    ActionScriptDirectiveStubImpl(psi, parentStub, elementType)
}
