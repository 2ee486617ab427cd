/*
 * Restores destructuring property stubs from a stub input stream for DESTRUCTURING_PROPERTY.
 * Callers see them only through the JSStubElement<JSDestructuringProperty> interface, not the
 * concrete implementation.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSDestructuringProperty
import com.intellij.lang.javascript.psi.stubs.JSStubElement
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringPropertyStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class JSDestructuringPropertyStubSerializer :
  JSStubSerializer<JSStubElement<JSDestructuringProperty>, JSDestructuringProperty>({ JSElementTypesImpl.DESTRUCTURING_PROPERTY }) {

  // No return type is written. It is inferred from the cast to
  // JSStubElement<JSDestructuringProperty>, which matches the base class's first type parameter.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?) =
    (JSDestructuringPropertyStubImpl(dataStream, parentStub) as JSStubElement<JSDestructuringProperty>)
}
