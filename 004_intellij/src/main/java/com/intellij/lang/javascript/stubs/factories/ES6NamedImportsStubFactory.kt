/*
 * Creates stubs for ES6 named import lists. The factory is bound to NAMED_IMPORTS, and createStub
 * passes the PSI element, its parent stub and the factory's element type to
 * ES6NamedImportsStubImpl.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ecmascript6.psi.ES6NamedImports
import com.intellij.lang.ecmascript6.psi.stubs.ES6NamedImportsStub
import com.intellij.lang.ecmascript6.stubs.impl.ES6NamedImportsStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.tree.IElementType

public class ES6NamedImportsStubFactory : JSStubFactory<ES6NamedImportsStub, ES6NamedImports>({
  JSElementTypesImpl.NAMED_IMPORTS as JSElementType<ES6NamedImports>
}) {
  override fun createStub(psi: ES6NamedImports, parentStub: StubElement<out PsiElement?>?): ES6NamedImportsStub {
    // The element type is cast to the platform IElementType that the stub constructor expects, so
    // the stub records the same NAMED_IMPORTS type the factory holds.
    return ES6NamedImportsStubImpl(psi, parentStub, elementType as IElementType)
  }
}
