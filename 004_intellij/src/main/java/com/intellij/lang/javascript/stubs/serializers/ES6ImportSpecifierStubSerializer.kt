/*
 * Rebuilds import-specifier stubs from the stub stream by linking the IMPORT_SPECIFIER element
 * type to ES6ImportSpecifierStubImpl.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier
import com.intellij.lang.ecmascript6.psi.stubs.ES6ImportSpecifierStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6ImportSpecifierStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class ES6ImportSpecifierStubSerializer :
  JSStubSerializer<ES6ImportSpecifierStub, ES6ImportSpecifier>({ JSElementTypesImpl.IMPORT_SPECIFIER }) {
  // Returns a new stub whose constructor consumes this stub's data from dataStream, so the stream
  // must already be positioned at that data because nothing here seeks or checks it.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): ES6ImportSpecifierStub {
    return ES6ImportSpecifierStubImpl(dataStream, parentStub)
  }
}
