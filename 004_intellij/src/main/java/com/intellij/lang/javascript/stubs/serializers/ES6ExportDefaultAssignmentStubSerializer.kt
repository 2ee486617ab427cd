/*
 * Restores stubs for default-export assignments, bound to EXPORT_DEFAULT_ASSIGNMENT. When the stub
 * tree is loaded, deserialize rebuilds an ES6ExportDefaultAssignmentStubImpl from the bytes read
 * at the current stream position.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment
import com.intellij.lang.ecmascript6.psi.stubs.ES6ExportDefaultAssignmentStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6ExportDefaultAssignmentStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

internal class ES6ExportDefaultAssignmentStubSerializer :
  JSStubSerializer<ES6ExportDefaultAssignmentStub, ES6ExportDefaultAssignment>(
    { JSElementTypesImpl.EXPORT_DEFAULT_ASSIGNMENT as JSElementType<ES6ExportDefaultAssignment> }) {

  // The constructor consumes this stub's portion of dataStream. No element type is passed, so only
  // the stream and the parent reach the implementation.
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): ES6ExportDefaultAssignmentStub {
    return ES6ExportDefaultAssignmentStubImpl(dataStream, parentStub) as ES6ExportDefaultAssignmentStub
  }
}
