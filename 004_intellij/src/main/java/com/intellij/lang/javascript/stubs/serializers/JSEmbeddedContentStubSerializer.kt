/*
 * Rebuilds embedded-content stubs from the stub stream. The element type is not fixed here: it
 * comes from the supplier given to the constructor and is passed on to JSStubSerializer. Because
 * the class is open, subclasses can reuse the same reading logic for other embedded-content
 * element types.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.JSEmbeddedContent
import com.intellij.lang.javascript.psi.stubs.JSEmbeddedContentStub
import com.intellij.lang.javascript.psi.stubs.impl.JSEmbeddedContentStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

open class JSEmbeddedContentStubSerializer(
  elementTypeSupplier: () -> JSElementType<JSEmbeddedContent>,
) : JSStubSerializer<JSEmbeddedContentStub, JSEmbeddedContent>(elementTypeSupplier) {

  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSEmbeddedContentStub {
    // The stub constructor reads its own fields from dataStream, so its reads have to match the
    // order in which that stub's data was written.
    return JSEmbeddedContentStubImpl(dataStream, parentStub, elementType)
  }
}
