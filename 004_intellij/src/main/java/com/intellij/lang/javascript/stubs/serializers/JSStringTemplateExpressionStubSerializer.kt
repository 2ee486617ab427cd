/*
 * Rebuilds stubs for string template expressions under STRING_TEMPLATE_EXPRESSION. These are typed
 * as JSLiteralExpressionStub with JSLiteralExpression as their PSI.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.stubs.JSLiteralExpressionStub
import com.intellij.lang.javascript.psi.stubs.impl.JSStringTemplateExpressionStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class JSStringTemplateExpressionStubSerializer
  : JSStubSerializer<JSLiteralExpressionStub, JSLiteralExpression>({ JSElementTypesImpl.STRING_TEMPLATE_EXPRESSION }) {

  // Returns the template-specific implementation, built from the stream and the parent stub only.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSLiteralExpressionStub {
    return JSStringTemplateExpressionStubImpl(dataStream, parentStub)
  }
}
