/*
 * Reads ActionScript function-expression stubs back from stored stub data. It uses the shared
 * JavaScript implementation, distinguished by the serializer's elementType.
 */
package com.intellij.lang.javascript.stubs.serializers.actionscript

import com.intellij.lang.actionscript.ActionScriptElementTypes
import com.intellij.lang.javascript.psi.JSFunctionExpression
import com.intellij.lang.javascript.psi.stubs.JSFunctionExpressionStub
import com.intellij.lang.javascript.psi.stubs.impl.JSFunctionExpressionStubImpl
import com.intellij.lang.javascript.stubs.serializers.JSStubSerializer
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * Serializer for ActionScript function expressions, bound lazily to ActionScriptElementTypes.ACTIONSCRIPT_FUNCTION_EXPRESSION.
 */
class ActionScriptFunctionExpressionStubSerializer : JSStubSerializer<JSFunctionExpressionStub<JSFunctionExpression>, JSFunctionExpression>({ ActionScriptElementTypes.ACTIONSCRIPT_FUNCTION_EXPRESSION }) {
  // The stream constructor reads the stub from dataStream; elementType comes from
  // JSStubSerializer, and no fixed number is passed here, unlike in the factory.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSFunctionExpressionStub<JSFunctionExpression> =
    JSFunctionExpressionStubImpl(dataStream, parentStub, elementType)
}
