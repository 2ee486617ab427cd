/*
 * Restores stubs for computed member names, such as a bracketed expression used as a key. The
 * serializer is bound to COMPUTED_NAME, and deserialize turns the stored bytes back into an
 * ES6ComputedNameStubImpl.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.ecmascript6.psi.ES6ComputedName
import com.intellij.lang.ecmascript6.psi.stubs.ES6ComputedNameStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6ComputedNameStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.tree.IElementType

internal class ES6ComputedNameStubSerializer : JSStubSerializer<ES6ComputedNameStub, ES6ComputedName>({ JSElementTypesImpl.COMPUTED_NAME as JSElementType<ES6ComputedName> }) {

  // The elementType is widened to the platform IElementType for the constructor. The constructor
  // consumes the stub's data from dataStream.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): ES6ComputedNameStub {
    return ES6ComputedNameStubImpl(dataStream, parentStub, elementType as IElementType) as ES6ComputedNameStub
  }
}
