/*
 * Restores export-specifier stubs bound to EXPORT_SPECIFIER. The stored stub bytes are turned back
 * into an ES6ExportSpecifierStubImpl whenever a stub tree containing one is read.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier
import com.intellij.lang.ecmascript6.psi.stubs.ES6ExportSpecifierStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6ExportSpecifierStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

internal class ES6ExportSpecifierStubSerializer :
  JSStubSerializer<ES6ExportSpecifierStub, ES6ExportSpecifier>(
    { JSElementTypesImpl.EXPORT_SPECIFIER as JSElementType<ES6ExportSpecifier> }) {

  // The stream goes straight to the constructor, which reads the fields. The parent stub links the
  // result into the tree, and no element type is forwarded.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): ES6ExportSpecifierStub {
    return ES6ExportSpecifierStubImpl(dataStream, parentStub) as ES6ExportSpecifierStub
  }
}
