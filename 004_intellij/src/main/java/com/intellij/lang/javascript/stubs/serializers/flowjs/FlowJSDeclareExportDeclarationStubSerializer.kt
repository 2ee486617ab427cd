/*
 * Reads a declare-export declaration stub back from the stub stream. The result is a
 * JSStubElement, typed by the PSI interface FlowJSDeclareExportDeclaration, and
 * FlowJSDeclareExportDeclarationStubImpl is the class that consumes the stream.
 */
package com.intellij.lang.javascript.stubs.serializers.flowjs

import com.intellij.lang.javascript.flow.FlowJSElementTypesImpl
import com.intellij.lang.javascript.psi.ecma6.FlowJSDeclareExportDeclaration
import com.intellij.lang.javascript.psi.stubs.JSStubElement
import com.intellij.lang.javascript.psi.stubs.impl.FlowJSDeclareExportDeclarationStubImpl
import com.intellij.lang.javascript.stubs.serializers.JSStubSerializer
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * The two type arguments pair the stub type with its PSI type, and the lambda yields
 * DECLARE_EXPORT_DECLARATION when invoked.
 */
class FlowJSDeclareExportDeclarationStubSerializer
  : JSStubSerializer<JSStubElement<FlowJSDeclareExportDeclaration>, FlowJSDeclareExportDeclaration>(
  { FlowJSElementTypesImpl.DECLARE_EXPORT_DECLARATION }) {
  // This returns a fresh stub bound to parentStub, which may be null. The stub carries the
  // elementType this serializer was built with.
  override fun deserialize(
    dataStream: StubInputStream,
    parentStub: StubElement<*>?
  ): JSStubElement<FlowJSDeclareExportDeclaration> {
    return FlowJSDeclareExportDeclarationStubImpl(dataStream, parentStub, elementType)
  }
}
