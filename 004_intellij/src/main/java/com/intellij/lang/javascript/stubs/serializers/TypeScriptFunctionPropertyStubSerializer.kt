/*
 * Rebuilds TypeScript function-property stubs from serialized stub data for the
 * TYPESCRIPT_FUNCTION_PROPERTY element type.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionProperty
import com.intellij.lang.javascript.psi.stubs.JSFunctionPropertyStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptFunctionPropertyStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * The element type is passed as a lambda, so the constant is read only when JSStubSerializer calls
 * it, not when this class is constructed.
 */
class TypeScriptFunctionPropertyStubSerializer : JSStubSerializer<JSFunctionPropertyStub<TypeScriptFunctionProperty>, TypeScriptFunctionProperty>(
  { JSElementTypesImpl.TYPESCRIPT_FUNCTION_PROPERTY as JSElementType }) {

  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSFunctionPropertyStub<TypeScriptFunctionProperty> {
    // The cast checks only the erased stub interface at runtime, not its
    // TypeScriptFunctionProperty type argument.
    return TypeScriptFunctionPropertyStubImpl(dataStream, parentStub) as JSFunctionPropertyStub<TypeScriptFunctionProperty>
  }

}
