/*
 * Restores destructuring element stubs from a stub input stream for DESTRUCTURING_ELEMENT. Unlike
 * the array and object serializers, this one hands its own elementType to the stub constructor, so
 * the type comes from the serializer and not from the stub class.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSDestructuringElement
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringElementStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * The cast narrows the shared element type to JSElementType<JSDestructuringElement> so it fits the
 * second type parameter. The suppression silences only the compiler's unchecked warning for it.
 */
@Suppress("UNCHECKED_CAST")
class JSDestructuringElementStubSerializer :
  JSStubSerializer<JSDestructuringElementStubImpl<JSDestructuringElement>, JSDestructuringElement>({ JSElementTypesImpl.DESTRUCTURING_ELEMENT as JSElementType<JSDestructuringElement> }) {

  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSDestructuringElementStubImpl<JSDestructuringElement> =
    JSDestructuringElementStubImpl(dataStream, parentStub, elementType)
}
