/*
 * Builds stubs for ES6 decorators of type JSElementTypesImpl.ES6_DECORATOR.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.ecma6.ES6Decorator
import com.intellij.lang.javascript.psi.stubs.ES6DecoratorStub
import com.intellij.lang.javascript.psi.stubs.impl.BackendStubTreeUtil
import com.intellij.lang.javascript.psi.stubs.impl.ES6DecoratorStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class ES6DecoratorStubFactory : JSStubFactory<ES6DecoratorStub, ES6Decorator>({ JSElementTypesImpl.ES6_DECORATOR }) {

  override fun createStub(psi: ES6Decorator, parentStub: StubElement<out PsiElement>?): ES6DecoratorStub {
    // Unlike the class factories, no element type is passed here; the stub gets only the PSI
    // element and the parent stub.
    return ES6DecoratorStubImpl(psi, parentStub)
  }

  // Overrides the stub decision by delegating it, for this AST node, to
  // BackendStubTreeUtil.checkParentStubShouldCreate.
  override fun shouldCreateStub(node: ASTNode): Boolean {
    return BackendStubTreeUtil.checkParentStubShouldCreate(node)
  }
}
