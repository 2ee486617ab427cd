/*
 * Restores object destructuring pattern stubs from a stub input stream for DESTRUCTURING_OBJECT.
 * The type is supplied lazily as a lambda, and reading is left to the stub class.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSDestructuringObject
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringObjectStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class JSDestructuringObjectStubSerializer :
  JSStubSerializer<JSDestructuringObjectStubImpl, JSDestructuringObject>({ JSElementTypesImpl.DESTRUCTURING_OBJECT }) {

  // The stream and parent go straight into the stub constructor, so the field layout this method
  // reads is whatever that constructor consumes.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSDestructuringObjectStubImpl =
    JSDestructuringObjectStubImpl(dataStream, parentStub)
}
