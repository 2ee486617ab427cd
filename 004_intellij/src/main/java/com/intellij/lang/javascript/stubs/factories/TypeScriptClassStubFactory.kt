/*
 * Stubs TypeScript class declarations under TYPESCRIPT_CLASS, which is cast to
 * JSElementType<TypeScriptClass> in the supplier lambda. createStub wraps the PSI, the parent stub
 * and the element type in a TypeScriptClassStubImpl, the declaration counterpart of the
 * class-expression stub.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass
import com.intellij.lang.javascript.psi.stubs.TypeScriptClassStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptClassStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptClassStubFactory : JSStubFactory<TypeScriptClassStub, TypeScriptClass>({ JSElementTypesImpl.TYPESCRIPT_CLASS as JSElementType<TypeScriptClass> }) {

  override fun createStub(psi: TypeScriptClass, parentStub: StubElement<out PsiElement?>?): TypeScriptClassStub =
    TypeScriptClassStubImpl(psi, parentStub, elementType)
}
