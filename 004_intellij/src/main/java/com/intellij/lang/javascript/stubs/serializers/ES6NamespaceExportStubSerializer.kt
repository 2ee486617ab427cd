/*
 * Rebuilds namespace-export stubs from the stub stream by linking the NAMESPACE_EXPORT element
 * type to ES6NamespaceExportStubImpl.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.ecmascript6.psi.ES6NamespaceExport
import com.intellij.lang.ecmascript6.psi.stubs.ES6NamespaceExportStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6NamespaceExportStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * The lambda defers reading JSElementTypesImpl.NAMESPACE_EXPORT until the base class invokes it.
 */
class ES6NamespaceExportStubSerializer :
  JSStubSerializer<ES6NamespaceExportStub, ES6NamespaceExport>({ JSElementTypesImpl.NAMESPACE_EXPORT }) {
  // The stub constructor reads its data from dataStream and also receives the inherited
  // elementType, while the nullable parentStub is passed through as given.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): ES6NamespaceExportStub {
    return ES6NamespaceExportStubImpl(dataStream, parentStub, elementType)
  }
}
