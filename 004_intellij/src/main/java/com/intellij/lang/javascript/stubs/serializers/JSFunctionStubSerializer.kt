/*
 * Restores function-declaration stubs, registering FUNCTION_DECLARATION through the base class's
 * element-type supplier.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.stubs.JSFunctionStub
import com.intellij.lang.javascript.psi.stubs.impl.JSFunctionStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

internal class JSFunctionStubSerializer : JSStubSerializer<JSFunctionStub<JSFunction?>, JSFunction>({ JSElementTypesImpl.FUNCTION_DECLARATION }) {
  // Only the stream and the parent are passed; the element type is not given to this stub's
  // constructor.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSFunctionStub<JSFunction?> =
    JSFunctionStubImpl(dataStream, parentStub)
}
