/*
 * Creates stubs for ES6 namespace exports. The factory is bound to NAMESPACE_EXPORT, and
 * createStub passes the PSI element, its non-null parent stub and the factory's element type to
 * ES6NamespaceExportStubImpl.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ecmascript6.psi.ES6NamespaceExport
import com.intellij.lang.ecmascript6.psi.stubs.ES6NamespaceExportStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6NamespaceExportStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class ES6NamespaceExportStubFactory : JSStubFactory<ES6NamespaceExportStub, ES6NamespaceExport>({
  JSElementTypesImpl.NAMESPACE_EXPORT as JSElementType<ES6NamespaceExport>
}) {
  override fun createStub(psi: ES6NamespaceExport, parentStub: StubElement<out PsiElement?>?): ES6NamespaceExportStub {
    // The !! requires a parent stub. A null parentStub throws NullPointerException here before any
    // stub is built.
    return ES6NamespaceExportStubImpl(psi, parentStub!!, elementType)
  }
}
