/*
 * Rebuilds ES6 reference-list stubs from the stub stream for the ES6_EXTENDS_LIST element type
 * through ES6ReferenceListStubImpl.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.ecmascript6.psi.stubs.ES6ReferenceListStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6ReferenceListStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.ecma6.ES6ReferenceList
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * Bound only to ES6_EXTENDS_LIST, and the lambda is not evaluated when the serializer is
 * constructed.
 */
class ES6ReferenceListStubSerializer : JSStubSerializer<ES6ReferenceListStub, ES6ReferenceList>({ JSElementTypesImpl.ES6_EXTENDS_LIST }) {
  // Builds the stub from the stream, parent and inherited elementType, and the stub constructor
  // does all the reading.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): ES6ReferenceListStub =
    ES6ReferenceListStubImpl(dataStream, parentStub, elementType)

}
