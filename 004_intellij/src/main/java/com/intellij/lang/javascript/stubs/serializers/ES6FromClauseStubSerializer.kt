/*
 * Restores from-clause stubs for the FROM_CLAUSE element type, as used by import and export
 * statements.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.ecmascript6.psi.ES6FromClause
import com.intellij.lang.ecmascript6.psi.stubs.ES6FromClauseStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6FromClauseStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

internal class ES6FromClauseStubSerializer : JSStubSerializer<ES6FromClauseStub, ES6FromClause>({ JSElementTypesImpl.FROM_CLAUSE as JSElementType<ES6FromClause> }) {
  // The constructor reads the clause's fields from dataStream. Only the stream and parent are
  // supplied, so no element type reaches ES6FromClauseStubImpl.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): ES6FromClauseStub {
    return ES6FromClauseStubImpl(dataStream, parentStub) as ES6FromClauseStub
  }
}
