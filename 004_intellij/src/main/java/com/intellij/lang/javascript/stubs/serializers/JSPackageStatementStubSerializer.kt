/*
 * Restores package-statement stubs from the stub stream, with PACKAGE_STATEMENT from
 * JSElementTypesImpl as the element type supplied to the base class.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.ecmal4.JSPackageStatement
import com.intellij.lang.javascript.psi.stubs.JSPackageStatementStub
import com.intellij.lang.javascript.psi.stubs.impl.JSPackageStatementStubImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * Here the PSI type argument is the one declared nullable, while the stub type is non-null, the
 * reverse of several other serializers here.
 */
internal class JSPackageStatementStubSerializer : JSStubSerializer<JSPackageStatementStub, JSPackageStatement?>({ JSElementTypesImpl.PACKAGE_STATEMENT }) {
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSPackageStatementStub {
    return JSPackageStatementStubImpl(dataStream, parentStub, this.elementType)
  }
}
