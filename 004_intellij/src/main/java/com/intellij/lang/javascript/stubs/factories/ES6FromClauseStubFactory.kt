/*
 * Turns an ES6 from clause into an ES6FromClauseStubImpl built from the PSI element and its parent
 * stub. A supplier lambda ties the factory to FROM_CLAUSE.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ecmascript6.psi.ES6FromClause
import com.intellij.lang.ecmascript6.psi.stubs.ES6FromClauseStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6FromClauseStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class ES6FromClauseStubFactory : JSStubFactory<ES6FromClauseStub, ES6FromClause>({
  JSElementTypesImpl.FROM_CLAUSE as JSElementType<ES6FromClause>
}) {
  // Only the PSI element and the parent stub reach the stub; no element type is passed on.
  override fun createStub(psi: ES6FromClause, parentStub: StubElement<out PsiElement?>?): ES6FromClauseStub {
    return ES6FromClauseStubImpl(psi, parentStub)
  }
}
