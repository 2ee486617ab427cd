/*
 * Rebuilds class-expression stubs from stored stub data. The serializer is tied to the
 * CLASS_EXPRESSION element type, which it receives as a supplier lambda rather than as a value.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.ecmascript6.psi.ES6Class
import com.intellij.lang.ecmascript6.psi.stubs.ES6ClassStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6ClassExpressionStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

internal class ES6ClassExpressionStubSerializer :
    JSStubSerializer<ES6ClassStub, ES6Class>({ JSElementTypesImpl.CLASS_EXPRESSION as JSElementType<ES6Class> }) {
    // The stub constructor reads this stub's fields from dataStream and hangs the result under
    // parentStub. This serializer's elementType is passed in explicitly.
    override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): ES6ClassStub {
        return ES6ClassExpressionStubImpl(dataStream, parentStub, elementType) as ES6ClassStub
    }
}
