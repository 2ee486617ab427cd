/*
 * Builds stubs for ES6 export default assignments, keyed by
 * JSElementTypesImpl.EXPORT_DEFAULT_ASSIGNMENT through the constructor lambda. The stub is made
 * from the PSI element and its parent stub, which may be null; elementType is not passed to it.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment
import com.intellij.lang.ecmascript6.psi.stubs.ES6ExportDefaultAssignmentStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6ExportDefaultAssignmentStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class ES6ExportDefaultAssignmentStubFactory : JSStubFactory<ES6ExportDefaultAssignmentStub, ES6ExportDefaultAssignment>(
  { JSElementTypesImpl.EXPORT_DEFAULT_ASSIGNMENT }) {

  override fun createStub(psi: ES6ExportDefaultAssignment, parentStub: StubElement<out PsiElement>?): ES6ExportDefaultAssignmentStub {
    return ES6ExportDefaultAssignmentStubImpl(psi, parentStub)
  }
}
