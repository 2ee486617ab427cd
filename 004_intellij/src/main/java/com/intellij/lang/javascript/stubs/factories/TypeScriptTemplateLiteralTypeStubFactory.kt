/*
 * Creates stubs for TypeScript template literal types. The lambda casts TEMPLATE_LITERAL_TYPE to
 * TypeScriptTypeElementType to fit the base factory. The cast runs only when the lambda is
 * invoked, and it throws ClassCastException at that point if the constant is of another type.
 * createStub forwards the PSI element, the parent stub and the element type.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTemplateLiteralType
import com.intellij.lang.javascript.psi.stubs.TypeScriptTemplateLiteralTypeStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptTemplateLiteralTypeStubImpl
import com.intellij.lang.javascript.types.TypeScriptTypeElementType
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

class TypeScriptTemplateLiteralTypeStubFactory
  : TypeScriptTypeStubFactoryBase<TypeScriptTemplateLiteralType>({ TypeScriptElementTypes.TEMPLATE_LITERAL_TYPE as TypeScriptTypeElementType }) {

  override fun createStub(psi: TypeScriptTemplateLiteralType, parentStub: StubElement<out PsiElement?>?): TypeScriptTemplateLiteralTypeStub {
    return TypeScriptTemplateLiteralTypeStubImpl(psi, parentStub, elementType)
  }
}
