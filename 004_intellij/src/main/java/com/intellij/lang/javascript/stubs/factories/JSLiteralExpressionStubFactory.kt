/*
 * Builds stubs for JavaScript literal expressions, so only literals that some provider cares about
 * get stubbed. shouldCreateStub combines two sources: the implicit-element providers registry
 * service and the framework indexing handlers found for the node. The class is open, and the
 * element type comes from the constructor, so one implementation can serve several literal element
 * types.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.index.FrameworkIndexingHandler
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.literal.JSLiteralImplicitElementProvidersRegistry
import com.intellij.lang.javascript.psi.stubs.JSLiteralExpressionStub
import com.intellij.lang.javascript.psi.stubs.impl.JSLiteralExpressionStubImpl
import com.intellij.openapi.components.service
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

/**
 * The constructor argument is wrapped in a lambda so that it fits the supplier the base class
 * expects.
 */
open class JSLiteralExpressionStubFactory(elementType: JSElementType<JSLiteralExpression>) :
  JSStubFactory<JSLiteralExpressionStub, JSLiteralExpression>({ elementType }) {

  override fun createStub(psi: JSLiteralExpression, parentStub: StubElement<out PsiElement>?): JSLiteralExpressionStub =
    JSLiteralExpressionStubImpl(psi, parentStub)

  // In effect this returns registry OR any handler. For example, if the registry says false and
  // the second of two handlers says true, the literal is stubbed.
  override fun shouldCreateStub(node: ASTNode): Boolean {
    val indexingHandlers = FrameworkIndexingHandler.getExtensions(node)
    // With no framework handlers, the implicit-element registry alone decides whether a literal
    // is stubbed.
    if (indexingHandlers.isEmpty()) {
      return service<JSLiteralImplicitElementProvidersRegistry>().shouldCreateStub(node)
    }

    // The registry is asked first, so the handlers are not consulted when it already accepts the
    // node.
    if (service<JSLiteralImplicitElementProvidersRegistry>().shouldCreateStub(node)) {
      return true
    }

    // This is reached only when at least one handler exists and the registry has declined. The
    // first handler that returns true stops the search.
    return indexingHandlers.any { handler -> handler.shouldCreateStubForLiteral(node) }
  }
}
