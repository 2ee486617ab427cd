/*
 * Rebuilds type alias stubs from serialized stub data. The base serializer gets
 * TYPESCRIPT_TYPE_ALIAS, taken from JSElementTypesImpl rather than TypeScriptElementTypes.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeAliasStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptTypeAliasStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class TypeScriptTypeAliasStubSerializer : JSStubSerializer<TypeScriptTypeAliasStub, TypeScriptTypeAlias>(
  { JSElementTypesImpl.TYPESCRIPT_TYPE_ALIAS }) {
  // Unlike most serializers in this package, this one passes no elementType, only the stream and
  // the parent stub.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptTypeAliasStub {
    return TypeScriptTypeAliasStubImpl(dataStream, parentStub)
  }
}
