/*
 * Stubs TypeScript class expressions. TYPESCRIPT_CLASS_EXPRESSION is cast to
 * JSElementType<TypeScriptClass> inside the supplier lambda, so the cast runs whenever the
 * supplier is called. createStub returns the TypeScriptClassStub type shared with the
 * class-declaration factory, but builds a TypeScriptClassExpressionStubImpl.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass
import com.intellij.lang.javascript.psi.stubs.TypeScriptClassStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptClassExpressionStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptClassExpressionStubFactory : JSStubFactory<TypeScriptClassStub, TypeScriptClass>(
  { JSElementTypesImpl.TYPESCRIPT_CLASS_EXPRESSION as JSElementType<TypeScriptClass> }) {
  override fun createStub(psi: TypeScriptClass, parentStub: StubElement<out PsiElement?>?): TypeScriptClassStub =
    TypeScriptClassExpressionStubImpl(psi, parentStub, elementType)
}
