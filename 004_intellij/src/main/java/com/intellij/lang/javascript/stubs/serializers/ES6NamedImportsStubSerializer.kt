/*
 * Rebuilds named-imports stubs from the stub stream by linking the NAMED_IMPORTS element type to
 * ES6NamedImportsStubImpl.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.ecmascript6.psi.ES6NamedImports
import com.intellij.lang.ecmascript6.psi.stubs.ES6NamedImportsStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6NamedImportsStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class ES6NamedImportsStubSerializer :
  JSStubSerializer<ES6NamedImportsStub, ES6NamedImports>({ JSElementTypesImpl.NAMED_IMPORTS }) {
  // Besides the stream and parent, the inherited elementType is passed, so the stub receives the
  // type this serializer was built with.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): ES6NamedImportsStub {
    return ES6NamedImportsStubImpl(dataStream, parentStub, elementType)
  }
}
