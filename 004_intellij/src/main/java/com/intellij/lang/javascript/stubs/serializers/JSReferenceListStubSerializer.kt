/*
 * Rebuilds reference list stubs for whatever element type the caller supplies. One class can
 * therefore be instantiated for different JSElementType values of JSReferenceList.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceList
import com.intellij.lang.javascript.psi.stubs.JSReferenceListStub
import com.intellij.lang.javascript.psi.stubs.impl.JSReferenceListStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * The supplier is forwarded unchanged; JSStubSerializer calls it only when elementType is first
 * read.
 */
class JSReferenceListStubSerializer(elementTypeSupplier: () -> JSElementType<JSReferenceList>)
  : JSStubSerializer<JSReferenceListStub<JSReferenceList>, JSReferenceList>(elementTypeSupplier) {

  /**
   * The rebuilt stub carries the caller-supplied element type.
   */
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSReferenceListStub<JSReferenceList> {
    return JSReferenceListStubImpl(dataStream, parentStub, elementType)
  }
}
