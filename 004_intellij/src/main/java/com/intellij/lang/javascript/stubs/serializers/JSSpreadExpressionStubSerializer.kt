/*
 * Rebuilds spread expression stubs from a stub input stream for SPREAD_EXPRESSION. The stub type
 * parameter is the implementation class itself rather than a stub interface.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.impl.JSSpreadExpressionImpl
import com.intellij.lang.javascript.psi.stubs.impl.JSSpreadExpressionStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.tree.IElementType

class JSSpreadExpressionStubSerializer
  : JSStubSerializer<JSSpreadExpressionStubImpl, JSSpreadExpressionImpl>({ JSElementTypesImpl.SPREAD_EXPRESSION }) {

  // elementType is cast to IElementType before it is given to the constructor along with the
  // stream and the parent stub.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSSpreadExpressionStubImpl {
    return JSSpreadExpressionStubImpl(dataStream, parentStub, elementType as IElementType)
  }
}
