/*
 * Creates the stub for a JSDoc decorated type node by wrapping the PSI element and its parent stub
 * in a JSDocDecoratedTypeStubImpl. The JSDOC_DECORATED_TYPE element type reaches the base class as
 * a lambda.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.ecma6.JSDocDecoratedType
import com.intellij.lang.javascript.psi.stubs.JSDocDecoratedTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.jsdoc.JSDocDecoratedTypeStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class JSDocDecoratedTypeStubFactory: TypeScriptTypeStubFactoryBase<JSDocDecoratedType>({TypeScriptElementTypes.JSDOC_DECORATED_TYPE}) {
  override fun createStub(psi: JSDocDecoratedType, parentStub: StubElement<out PsiElement>?): JSDocDecoratedTypeStub {
    // Passes the factory's own elementType so that the stub carries the type this factory is
    // registered with.
    return JSDocDecoratedTypeStubImpl(psi, parentStub, elementType)
  }
}
