/*
 * Restores export-declaration stubs from stored stub data, for the EXPORT_DECLARATION element
 * type. The type is given as a lambda, and deserialize delegates all field reading to
 * ES6ExportDeclarationStubImpl.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration
import com.intellij.lang.ecmascript6.psi.stubs.ES6ExportDeclarationStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6ExportDeclarationStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

internal class ES6ExportDeclarationStubSerializer :
  JSStubSerializer<ES6ExportDeclarationStub, ES6ExportDeclaration>(
    { JSElementTypesImpl.EXPORT_DECLARATION as JSElementType<ES6ExportDeclaration> }) {

  // The stub is built from the stream and linked to parentStub. The serializer's elementType is
  // not forwarded here.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): ES6ExportDeclarationStub {
    return ES6ExportDeclarationStubImpl(dataStream, parentStub) as ES6ExportDeclarationStub
  }
}
