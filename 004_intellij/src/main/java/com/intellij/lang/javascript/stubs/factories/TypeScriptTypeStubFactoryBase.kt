/*
 * Shared base for TypeScript type-node stub factories. It narrows the element type supplier to
 * TypeScriptTypeElementType and routes the stub decision through
 * BackendStubTreeUtil.checkParentStubShouldCreate for subclasses that do not override it.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration
import com.intellij.lang.javascript.psi.stubs.JSStubElement
import com.intellij.lang.javascript.psi.stubs.impl.BackendStubTreeUtil
import com.intellij.lang.javascript.types.TypeScriptTypeElementType

abstract class TypeScriptTypeStubFactoryBase<Psi : JSTypeDeclaration>(elementTypeSupplier: () -> TypeScriptTypeElementType<Psi>) :
  JSStubFactory<JSStubElement<Psi>?, Psi>(elementTypeSupplier) {
  /**
   * Returning false here means the node gets no stub.
   */
  override fun shouldCreateStub(node: ASTNode): Boolean {
    return BackendStubTreeUtil.checkParentStubShouldCreate(node)
  }
}
