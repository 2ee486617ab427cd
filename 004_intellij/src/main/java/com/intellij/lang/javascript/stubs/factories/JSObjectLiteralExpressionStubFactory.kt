/*
 * Builds stubs for object literal expressions, with OBJECT_LITERAL_EXPRESSION supplied lazily as
 * the element type through the base class. createStub only wraps the PSI element and its parent
 * stub, and turning a stub back into PSI is inherited.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.stubs.JSObjectLiteralExpressionStub
import com.intellij.lang.javascript.psi.stubs.impl.JSObjectLiteralExpressionStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

internal class JSObjectLiteralExpressionStubFactory: JSStubFactory<JSObjectLiteralExpressionStub, JSObjectLiteralExpression>(
  { JSElementTypesImpl.OBJECT_LITERAL_EXPRESSION }
) {

  override fun createStub(psi: JSObjectLiteralExpression, parentStub: StubElement<out PsiElement>?): JSObjectLiteralExpressionStub {
    // No element type is passed here: the stub gets only the PSI element and its parent stub.
    return JSObjectLiteralExpressionStubImpl(
      psi, parentStub
    )
  }

}
