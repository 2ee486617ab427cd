/*
 * Rebuilds attribute name-value-pair stubs from the stub stream by linking the
 * ATTRIBUTE_NAME_VALUE_PAIR element type to JSAttributeNameValuePairStubImpl.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeNameValuePair
import com.intellij.lang.javascript.psi.stubs.JSAttributeNameValuePairStub
import com.intellij.lang.javascript.psi.stubs.impl.JSAttributeNameValuePairStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * The lambda defers reading JSElementTypesImpl.ATTRIBUTE_NAME_VALUE_PAIR until the base class
 * calls it.
 */
class JSAttributeNameValuePairStubSerializer :
  JSStubSerializer<JSAttributeNameValuePairStub, JSAttributeNameValuePair>({ JSElementTypesImpl.ATTRIBUTE_NAME_VALUE_PAIR }) {
  // The stub constructor consumes the pair's data from dataStream and also receives the inherited
  // elementType, while parentStub may be null.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSAttributeNameValuePairStub {
    return JSAttributeNameValuePairStubImpl(dataStream, parentStub, elementType)
  }
}
