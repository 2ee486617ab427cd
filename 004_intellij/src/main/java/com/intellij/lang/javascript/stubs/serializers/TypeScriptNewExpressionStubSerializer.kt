/*
 * Reads TypeScript new-expression stubs back from a stub input stream and pairs
 * JSElementTypesImpl.TYPESCRIPT_NEW_EXPRESSION with its stub implementation.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.ecma6.TypeScriptNewExpression
import com.intellij.lang.javascript.psi.stubs.TypeScriptNewExpressionStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptNewExpressionStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

internal class TypeScriptNewExpressionStubSerializer : JSStubSerializer<TypeScriptNewExpressionStub, TypeScriptNewExpression>({ JSElementTypesImpl.TYPESCRIPT_NEW_EXPRESSION }) {

    // No elementType is forwarded here, and the Impl constructor gets only the stream and the
    // parent, from which it reads its own fields.
    override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptNewExpressionStub =
            TypeScriptNewExpressionStubImpl(dataStream, parentStub)
}
