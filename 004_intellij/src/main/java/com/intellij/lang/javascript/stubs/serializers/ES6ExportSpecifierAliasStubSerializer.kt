/*
 * Restores stubs for aliases inside export specifiers, tied to EXPORT_SPECIFIER_ALIAS. The
 * serializer supplies the type as a lambda and recreates the alias stub from the stream during
 * loading.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifierAlias
import com.intellij.lang.ecmascript6.psi.stubs.ES6ExportSpecifierAliasStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6ExportSpecifierAliasStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

internal class ES6ExportSpecifierAliasStubSerializer : JSStubSerializer<ES6ExportSpecifierAliasStub, ES6ExportSpecifierAlias>(
  { JSElementTypesImpl.EXPORT_SPECIFIER_ALIAS as JSElementType<ES6ExportSpecifierAlias> }) {

  // The data is read by the ES6ExportSpecifierAliasStubImpl constructor. The new stub is placed
  // under parentStub, and elementType is not handed over.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): ES6ExportSpecifierAliasStub {
    return ES6ExportSpecifierAliasStubImpl(dataStream, parentStub) as ES6ExportSpecifierAliasStub
  }
}
