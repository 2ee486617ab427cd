/*
 * Rebuilds the stub for the rest element of an array destructuring pattern from a stub input
 * stream. The serializer is bound to DESTRUCTURING_ARRAY_REST, which reaches the base class as a
 * lambda, so the lookup runs only when that lambda is invoked.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSDestructuringArrayRestElement
import com.intellij.lang.javascript.psi.impl.JSDestructuringArrayRestStub
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class JSDestructuringArrayRestStubSerializer :
  JSStubSerializer<JSDestructuringArrayRestStub, JSDestructuringArrayRestElement>({ JSElementTypesImpl.DESTRUCTURING_ARRAY_REST }) {

  // The stub constructor receives the stream itself, so it decides which fields are decoded.
  override fun deserialize(dataStream: StubInputStream,
                           parentStub: StubElement<*>?): JSDestructuringArrayRestStub =
    JSDestructuringArrayRestStub(dataStream, parentStub)
}
