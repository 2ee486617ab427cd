/*
 * Restores field stubs bound to the FIELD element type. It builds them as
 * JSVariableStub<JSVariable>, the same stub shape used for variables.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.ecmascript6.stubs.impl.ES6FieldStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.psi.stubs.JSVariableStub
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.tree.IElementType

/**
 * The cast to JSElementType<JSVariable> checks only the raw type at runtime, so its type argument
 * is not verified here.
 */
internal class ES6FieldStubSerializer : JSStubSerializer<JSVariableStub<JSVariable>, JSVariable>(
  { JSElementTypesImpl.FIELD as JSElementType<JSVariable> }) {

  // The elementType is widened to IElementType, and the constructor consumes the field's data from
  // dataStream under parentStub.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSVariableStub<JSVariable> {
    return ES6FieldStubImpl(dataStream, parentStub, elementType as IElementType) as JSVariableStub<JSVariable>
  }
}
