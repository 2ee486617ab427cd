/*
 * Rebuilds import-declaration stubs from the stub stream by pairing the IMPORT_DECLARATION element
 * type with ES6ImportDeclarationStubImpl.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration
import com.intellij.lang.ecmascript6.psi.stubs.ES6ImportDeclarationStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6ImportDeclarationStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class ES6ImportDeclarationStubSerializer :
  JSStubSerializer<ES6ImportDeclarationStub, ES6ImportDeclaration>({ JSElementTypesImpl.IMPORT_DECLARATION }) {
  // The stub constructor reads its own fields from dataStream, so this method does no reading
  // itself and keeps no state between calls.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): ES6ImportDeclarationStub {
    return ES6ImportDeclarationStubImpl(dataStream, parentStub)
  }
}
