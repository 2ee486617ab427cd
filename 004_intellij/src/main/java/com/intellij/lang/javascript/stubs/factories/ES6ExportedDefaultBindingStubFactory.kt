/*
 * Creates the stub for an ES6 exported default binding. The factory is tied to the
 * EXPORTED_DEFAULT_BINDING element type, and createStub wraps the PSI element and its parent stub
 * in ES6ExportedDefaultBindingStubImpl.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ecmascript6.psi.ES6ExportedDefaultBinding
import com.intellij.lang.ecmascript6.psi.stubs.ES6ImportedExportedDefaultBindingStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6ExportedDefaultBindingStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class ES6ExportedDefaultBindingStubFactory :
  JSStubFactory<ES6ImportedExportedDefaultBindingStub<ES6ExportedDefaultBinding>, ES6ExportedDefaultBinding>({
    /**
     * The element type is passed as a lambda, so EXPORTED_DEFAULT_BINDING is read only when the
     * lambda runs. Because generics are erased, the cast checks only the raw JSElementType at
     * runtime.
     */
    JSElementTypesImpl.EXPORTED_DEFAULT_BINDING as JSElementType<ES6ExportedDefaultBinding>
}) {
  override fun createStub(psi: ES6ExportedDefaultBinding,
                          parentStub: StubElement<out PsiElement?>?): ES6ImportedExportedDefaultBindingStub<ES6ExportedDefaultBinding> {
    return ES6ExportedDefaultBindingStubImpl(psi, parentStub)
  }
}
