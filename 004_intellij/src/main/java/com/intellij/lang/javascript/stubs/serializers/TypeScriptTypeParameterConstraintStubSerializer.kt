/*
 * Rebuilds type parameter constraint stubs from serialized stub data. The base serializer gets
 * TYPE_PARAMETER_CONSTRAINT, cast to the JSElementType of TypeScriptTypeParameterConstraint, and
 * deserialize builds the matching stub implementation.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterConstraint
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeParameterConstraintStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptTypeParameterConstraintStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.tree.IElementType

class TypeScriptTypeParameterConstraintStubSerializer : JSStubSerializer<TypeScriptTypeParameterConstraintStub, TypeScriptTypeParameterConstraint>(
  { TypeScriptElementTypes.TYPE_PARAMETER_CONSTRAINT as JSElementType<TypeScriptTypeParameterConstraint> }) {
  // The stream, the parent and the inherited elementType all go to the constructor. The
  // elementType is cast to the plain IElementType form that
  // TypeScriptTypeParameterConstraintStubImpl takes here.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptTypeParameterConstraintStub {
    return TypeScriptTypeParameterConstraintStubImpl(dataStream, parentStub, elementType as IElementType)
  }
}
