/*
 * Rebuilds stubs for class declarations from stored stub data, using the CLASS element type. They
 * share the ES6ClassStub interface with class expressions but are built by ES6ClassStubImpl
 * instead.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.ecmascript6.psi.ES6Class
import com.intellij.lang.ecmascript6.psi.stubs.ES6ClassStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6ClassStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

internal class ES6ClassStubSerializer : JSStubSerializer<ES6ClassStub, ES6Class>({ JSElementTypesImpl.CLASS as JSElementType<ES6Class> }) {
  // Reading happens inside the constructor, which also receives the serializer's elementType. The
  // result is attached below parentStub.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): ES6ClassStub {
    return ES6ClassStubImpl(dataStream, parentStub, elementType) as ES6ClassStub
  }
}
