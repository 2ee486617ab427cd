/*
 * Restores stubs for shorthand properties in destructuring patterns from a stub input stream for
 * DESTRUCTURING_SHORTHANDED_PROPERTY. The stubs are exposed only as
 * JSStubElement<JSDestructuringShorthandedProperty>.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSDestructuringShorthandedProperty
import com.intellij.lang.javascript.psi.stubs.JSStubElement
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringShorthandedPropertyStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * The stub type parameter is the generic JSStubElement interface, so deserialize must return that
 * type rather than the concrete implementation.
 */
class JSDestructuringShorthandedPropertyStubSerializer :
  JSStubSerializer<JSStubElement<JSDestructuringShorthandedProperty>, JSDestructuringShorthandedProperty>({ JSElementTypesImpl.DESTRUCTURING_SHORTHANDED_PROPERTY }) {

  // The cast both widens the result to the declared stub type and fixes the inferred return type,
  // since none is written.
  override fun deserialize(dataStream: StubInputStream,
                           parentStub: StubElement<*>?) =
    JSDestructuringShorthandedPropertyStubImpl(dataStream, parentStub) as JSStubElement<JSDestructuringShorthandedProperty>
}
