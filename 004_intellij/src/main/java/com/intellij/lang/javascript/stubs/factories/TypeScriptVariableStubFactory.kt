/*
 * Creates stubs for TypeScript variables. shouldCreateStub walks up the AST and refuses a stub
 * when the node or any ancestor is a function declaration or a function expression, so only
 * variables with no enclosing function are stubbed.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.psi.stubs.JSVariableStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptVariableStubImpl
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

internal class TypeScriptVariableStubFactory : JSStubFactory<JSVariableStub<JSVariable>, JSVariable>({ TypeScriptElementTypes.TYPESCRIPT_VARIABLE }) {
  override fun createStub(psi: JSVariable, parentStub: StubElement<out PsiElement>?): JSVariableStub<JSVariable> {
    return TypeScriptVariableStubImpl(psi, parentStub, elementType, 0)
  }

  // No stub for variables nested inside a function declaration or function expression
  override fun shouldCreateStub(node: ASTNode): Boolean {
    var parent: ASTNode? = node
    // The walk starts at the node itself. For example, a local inside a function body reaches a
    // function declaration type within a few parents and returns false, while a top-level variable
    // reaches the root, whose treeParent is null, and returns true.
    do {
      // The !! holds because the first pass uses the non-null node and later passes run only after
      // the loop condition has checked that parent is not null.
      val type = parent!!.elementType
      if (JSElementTypes.FUNCTION_DECLARATIONS.contains(type) || JSElementTypes.FUNCTION_EXPRESSIONS.contains(type)) return false
      parent = parent.treeParent
    }
    while (parent != null)
    return true
  }
}
