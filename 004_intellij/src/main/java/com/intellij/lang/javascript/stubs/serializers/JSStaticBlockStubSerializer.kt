/*
 * Rebuilds static block stubs from a stub input stream for STATIC_BLOCK. Writing, indexing and the
 * external id come from JSStubSerializer.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.JSStaticBlock
import com.intellij.lang.javascript.psi.stubs.JSStubElement
import com.intellij.lang.javascript.psi.stubs.impl.JSStaticBlockStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class JSStaticBlockStubSerializer
  : JSStubSerializer<JSStubElement<JSStaticBlock>, JSStaticBlock>({
    // Casting through Any retypes STATIC_BLOCK as a JSElementType of JSStaticBlock. Only the
    // JSElementType class is checked at runtime.
    @Suppress("UNCHECKED_CAST")
    (JSElementTypesImpl.STATIC_BLOCK as Any) as JSElementType<JSStaticBlock>
  }) {

  // Only the stream and the parent stub reach the constructor; the element type is not passed.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSStubElement<JSStaticBlock> =
    JSStaticBlockStubImpl(dataStream, parentStub)

}
