/*
 * Builds stubs for JSDoc property signatures but reuses the TypeScript property signature PSI and
 * stub interfaces. The result is a JSDoc-specific implementation. The base class's
 * shouldCreateStub is overridden, so a node gets a stub only when the backend stub-tree helper
 * accepts it.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature
import com.intellij.lang.javascript.psi.stubs.TypeScriptPropertySignatureStub
import com.intellij.lang.javascript.psi.stubs.impl.BackendStubTreeUtil
import com.intellij.lang.javascript.psi.stubs.impl.jsdoc.JSDocPropertySignatureStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

/**
 * The JSDOC_PROPERTY_SIGNATURE constant is cast to JSElementType<TypeScriptPropertySignature> so
 * that it matches the factory's PSI type parameter.
 */
class JSDocPropertySignatureTypeStubFactory : JSStubFactory<TypeScriptPropertySignatureStub, TypeScriptPropertySignature>(
  { TypeScriptElementTypes.JSDOC_PROPERTY_SIGNATURE as JSElementType<TypeScriptPropertySignature> }
) {

  override fun createStub(psi: TypeScriptPropertySignature, parentStub: StubElement<out PsiElement>?): TypeScriptPropertySignatureStub {
    // The declared return type is the TypeScript stub interface, while the stub actually built is
    // the JSDoc implementation.
    return JSDocPropertySignatureStubImpl(psi, parentStub, elementType)
  }

  // Leaves the decision to BackendStubTreeUtil.checkParentStubShouldCreate. When it returns false,
  // createStub is not meant to run for this node.
  override fun shouldCreateStub(node: ASTNode): Boolean {
    return BackendStubTreeUtil.checkParentStubShouldCreate(node)
  }
}
