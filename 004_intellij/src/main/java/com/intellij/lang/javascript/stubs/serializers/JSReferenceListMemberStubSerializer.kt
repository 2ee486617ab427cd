/*
 * Rebuilds stubs for reference list members from a stub input stream under the EXTENDS_LIST_MEMBER
 * element type. Writing, indexing and the external id come from JSStubSerializer.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceListMember
import com.intellij.lang.javascript.psi.stubs.JSReferenceListMemberStub
import com.intellij.lang.javascript.psi.stubs.impl.JSReferenceListMemberStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class JSReferenceListMemberStubSerializer
  : JSStubSerializer<JSReferenceListMemberStub, JSReferenceListMember>({
    // The double cast through Any lets EXTENDS_LIST_MEMBER be typed as a JSElementType of
    // JSReferenceListMember. At runtime only the JSElementType class is checked, because the type
    // argument is erased.
    @Suppress("UNCHECKED_CAST")
    (JSElementTypesImpl.EXTENDS_LIST_MEMBER as Any) as JSElementType<JSReferenceListMember>
  }) {

  // Only the stream and the parent stub reach the constructor; no element type is passed.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSReferenceListMemberStub {
    return JSReferenceListMemberStubImpl(dataStream, parentStub)
  }
}
