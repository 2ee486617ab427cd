/*
 * Restores decorator stubs bound to ES6_DECORATOR. Unlike most of its neighbours, this serializer
 * needs no cast on the supplied element type.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.ecma6.ES6Decorator
import com.intellij.lang.javascript.psi.stubs.ES6DecoratorStub
import com.intellij.lang.javascript.psi.stubs.impl.ES6DecoratorStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

internal class ES6DecoratorStubSerializer : JSStubSerializer<ES6DecoratorStub, ES6Decorator>(
  { JSElementTypesImpl.ES6_DECORATOR }) {

  // Only the stream and the parent are handed to the constructor. No element type is passed,
  // unlike the class serializers.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): ES6DecoratorStub {
    return ES6DecoratorStubImpl(dataStream, parentStub) as ES6DecoratorStub
  }
}
