/*
 * Restores TypeScript class stubs by handing the stream and parent stub to the class stub
 * implementation. It shares its stub and PSI types with the class expression serializer but names
 * a different element type.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass
import com.intellij.lang.javascript.psi.stubs.TypeScriptClassStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptClassStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class TypeScriptClassStubSerializer
: JSStubSerializer<TypeScriptClassStub, TypeScriptClass>({ JSElementTypesImpl.TYPESCRIPT_CLASS as JSElementType<TypeScriptClass> }) {

  // The inherited elementType is passed to the implementation along with the stream and the
  // parent.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptClassStub {
    return TypeScriptClassStubImpl(dataStream, parentStub, elementType)
  }
}
