/*
 * Restores JSDoc comment stubs from a stub input stream for DOC_COMMENT. The concrete
 * implementation is returned as the JSDocCommentStub interface.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment
import com.intellij.lang.javascript.psi.stubs.JSDocCommentStub
import com.intellij.lang.javascript.psi.stubs.impl.JSDocCommentStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class JSDocCommentStubSerializer : JSStubSerializer<JSDocCommentStub, JSDocComment>({ JSElementTypesImpl.DOC_COMMENT }) {

  // The parentheses around the constructor call make the cast apply to the new object. The cast
  // also sets the inferred return type to JSDocCommentStub.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?) =
    (JSDocCommentStubImpl(dataStream, parentStub)) as JSDocCommentStub
}
