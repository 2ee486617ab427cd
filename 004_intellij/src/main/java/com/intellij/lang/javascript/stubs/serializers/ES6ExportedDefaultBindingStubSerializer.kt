/*
 * Restores stubs for default bindings in exports, tied to EXPORTED_DEFAULT_BINDING. The stub
 * interface is generic over the PSI type, and this serializer fixes that parameter to
 * ES6ExportedDefaultBinding.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.ecmascript6.psi.ES6ExportedDefaultBinding
import com.intellij.lang.ecmascript6.psi.stubs.ES6ImportedExportedDefaultBindingStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6ExportedDefaultBindingStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

/**
 * Both the stub type and the PSI type name ES6ExportedDefaultBinding, so the generic stub and the
 * element type must agree.
 */
internal class ES6ExportedDefaultBindingStubSerializer :
  JSStubSerializer<ES6ImportedExportedDefaultBindingStub<ES6ExportedDefaultBinding>, ES6ExportedDefaultBinding>(
    { JSElementTypesImpl.EXPORTED_DEFAULT_BINDING as JSElementType<ES6ExportedDefaultBinding> }) {

  override fun deserialize(
    dataStream: StubInputStream,
    parentStub: StubElement<*>?
  ): ES6ImportedExportedDefaultBindingStub<ES6ExportedDefaultBinding> {
    // The cast to the parameterized stub type is checked only against the raw interface at
    // runtime. The constructor reads from dataStream and attaches the stub to parentStub.
    return ES6ExportedDefaultBindingStubImpl(dataStream, parentStub) as ES6ImportedExportedDefaultBindingStub<ES6ExportedDefaultBinding>
  }
}
