/*
 * Restores array destructuring pattern stubs from a stub input stream for the DESTRUCTURING_ARRAY
 * element type. The base class gets the type through a lambda rather than as a value.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSDestructuringArray
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringArrayStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class JSDestructuringArrayStubSerializer :
  JSStubSerializer<JSDestructuringArrayStubImpl, JSDestructuringArray>({ JSElementTypesImpl.DESTRUCTURING_ARRAY }) {

  // Decoding and any link to parentStub happen inside the stub constructor, which receives both
  // arguments.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSDestructuringArrayStubImpl =
    JSDestructuringArrayStubImpl(dataStream, parentStub)
}
