/*
 * Rebuilds import-specifier-alias stubs from the stub stream by linking the IMPORT_SPECIFIER_ALIAS
 * element type to ES6ImportSpecifierAliasStubImpl.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifierAlias
import com.intellij.lang.ecmascript6.psi.stubs.ES6ImportSpecifierAliasStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6ImportSpecifierAliasStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * The element type is wrapped in a lambda, so JSElementTypesImpl.IMPORT_SPECIFIER_ALIAS is not
 * evaluated when this object is built.
 */
class ES6ImportSpecifierAliasStubSerializer :
  JSStubSerializer<ES6ImportSpecifierAliasStub, ES6ImportSpecifierAlias>({ JSElementTypesImpl.IMPORT_SPECIFIER_ALIAS }) {
  // All reading happens inside the stub constructor, and the nullable parentStub is passed through
  // unchanged.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): ES6ImportSpecifierAliasStub {
    return ES6ImportSpecifierAliasStubImpl(dataStream, parentStub)
  }
}
