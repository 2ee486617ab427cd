/*
 * Restores destructuring parameter stubs from a stub input stream for DESTRUCTURING_PARAMETER,
 * leaving the decoding to the stub implementation's constructor.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSDestructuringParameter
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringParameterStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * DESTRUCTURING_PARAMETER is cast to JSElementType<JSDestructuringParameter> so the supplier's
 * result matches the serializer's element type parameter.
 */
class JSDestructuringParameterStubSerializer :
  JSStubSerializer<JSDestructuringParameterStubImpl, JSDestructuringParameter>({ JSElementTypesImpl.DESTRUCTURING_PARAMETER as JSElementType<JSDestructuringParameter> }) {

  // Unlike some sibling serializers, no elementType is passed, so the stub class itself settles
  // its type.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSDestructuringParameterStubImpl =
    JSDestructuringParameterStubImpl(dataStream, parentStub)
}
