/*
 * Restores decorator-declaration stubs from stored stub data. The serializer is bound to
 * ES6_DECORATOR_DECLARATION through a supplier lambda.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.ecmascript6.stubs.impl.ES6DecoratorDeclarationStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.ES6DecoratorDeclaration
import com.intellij.lang.javascript.psi.stubs.ES6DecoratorDeclarationStub
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * The cast to JSElementType<ES6DecoratorDeclaration> is unchecked for its type argument, so at
 * runtime only the raw JSElementType is verified.
 */
internal class ES6DecoratorDeclarationStubSerializer :
  JSStubSerializer<ES6DecoratorDeclarationStub, ES6DecoratorDeclaration>(
    { JSElementTypesImpl.ES6_DECORATOR_DECLARATION as JSElementType<ES6DecoratorDeclaration> }) {

  // The implementation reads its own fields from dataStream, and this serializer's elementType is
  // passed along.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): ES6DecoratorDeclarationStub {
    return ES6DecoratorDeclarationStubImpl(dataStream, parentStub, elementType) as ES6DecoratorDeclarationStub
  }
}
