/*
 * Restores function-property stubs from the stub stream, with FUNCTION_PROPERTY from
 * JSElementTypesImpl as the element type handed to the base class.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSFunctionProperty
import com.intellij.lang.javascript.psi.stubs.JSFunctionPropertyStub
import com.intellij.lang.javascript.psi.stubs.impl.JSFunctionPropertyStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

internal class JSFunctionPropertyStubSerializer : JSStubSerializer<JSFunctionPropertyStub<JSFunctionProperty?>, JSFunctionProperty>({ JSElementTypesImpl.FUNCTION_PROPERTY }) {
  // Unlike most serializers here, this one does not pass elementType on; the stub gets only the
  // stream and its parent.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSFunctionPropertyStub<JSFunctionProperty?> =
    JSFunctionPropertyStubImpl(dataStream, parentStub)
}
