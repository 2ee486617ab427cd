/*
 * Restores stubs for dynamic import calls, bound to IMPORT_CALL. Loading a stub tree turns the
 * stored bytes back into an ES6ImportCallStubImpl.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.ecmascript6.psi.ES6ImportCall
import com.intellij.lang.ecmascript6.psi.stubs.ES6ImportCallStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6ImportCallStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

internal class ES6ImportCallStubSerializer :
  JSStubSerializer<ES6ImportCallStub, ES6ImportCall>({ JSElementTypesImpl.IMPORT_CALL as JSElementType<ES6ImportCall> }) {
  // The constructor consumes this stub's data from the stream and attaches it to parentStub.
  // Unlike the class serializers, it is given no element type.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): ES6ImportCallStub {
    return ES6ImportCallStubImpl(dataStream, parentStub) as ES6ImportCallStub
  }
}
