/*
 * Rebuilds imported-binding stubs from the stub stream by linking the IMPORTED_BINDING element
 * type to ES6ImportedBindingStubImpl.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding
import com.intellij.lang.ecmascript6.psi.stubs.ES6ImportedBindingStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6ImportedBindingStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * The element type is supplied as a lambda, so JSElementTypesImpl.IMPORTED_BINDING is read only if
 * the base class calls it.
 */
class ES6ImportedBindingStubSerializer :
  JSStubSerializer<ES6ImportedBindingStub, ES6ImportedBinding>({ JSElementTypesImpl.IMPORTED_BINDING }) {
  // Only the stream and parent go to the stub, and no element type is passed, unlike in the
  // named-imports and namespace-export serializers.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): ES6ImportedBindingStub {
    return ES6ImportedBindingStubImpl(dataStream, parentStub)
  }
}
