/*
 * Builds stubs for variable statements and decides, by walking the AST recursively, whether a
 * statement or destructuring pattern holds any variable worth stubbing. The walk passes through
 * destructuring objects, var statements, destructuring containers and elements, and array rests.
 * At each variable node it asks the stub factory registered for that variable's type. The first
 * true found ends the search, and the walk lives in the companion object, so it can be called
 * without a factory instance.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.JSExtendedLanguagesTokenSetProvider
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.JSVarStatement
import com.intellij.lang.javascript.psi.impl.JSDestructuringObjectImpl
import com.intellij.lang.javascript.psi.impl.JSDestructuringPropertyBase
import com.intellij.lang.javascript.psi.stubs.JSVarStatementStub
import com.intellij.lang.javascript.psi.stubs.impl.JSVarStatementStubImpl
import com.intellij.lang.javascript.psi.util.JSDestructuringVisitor
import com.intellij.lang.typescript.BasicTypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubElementRegistryService

/**
 * Open, and the element type is supplied by the caller, so one implementation can serve whichever
 * var-statement type an instance is bound to.
 */
open class JSVarStatementStubFactory(elementTypeSupplier: () -> JSElementType<JSVarStatement>) : JSStubFactory<JSVarStatementStub, JSVarStatement>(elementTypeSupplier) {

  override fun createStub(psi: JSVarStatement, parentStub: StubElement<out PsiElement>?): JSVarStatementStub {
    return JSVarStatementStubImpl(psi, parentStub, elementType)
  }

  override fun shouldCreateStub(node: ASTNode): Boolean {
    // The statement node itself starts the recursion, so a statement with no variable whose
    // factory says yes gets no stub.
    return shouldCreateStubForVarContainer(node)
  }

  companion object {

    /**
     * Types outside every branch give false, as do variables whose type has no registered factory.
     * For example, a destructuring object with two properties gives true if either property's
     * element leads, possibly through nested containers, to a variable whose factory returns true.
     */
    fun shouldCreateStubForVarContainer(node: ASTNode): Boolean {
      val type = node.getElementType()
      // Object patterns are searched through their properties rather than their direct children. A
      // property without a destructuring element is skipped.
      if (type === JSElementTypes.DESTRUCTURING_OBJECT) {
        for (property in JSDestructuringObjectImpl.getProperties(node)) {
          val element = JSDestructuringPropertyBase.getDestructuringElement(property)
          if (element != null && shouldCreateStubForVarContainer(element)) {
            return true
          }
        }
      } else if (BasicTypeScriptElementTypes.VAR_STATEMENTS.contains(type) || JSElementTypes.DESTRUCTURING_CONTAINERS.contains(
          type
        ) ||
                 JSExtendedLanguagesTokenSetProvider.DESTRUCTURING_ELEMENTS.contains(type) || JSElementTypes.DESTRUCTURING_ARRAY_REST === type
      ) {
        for (child in node.getChildren(JSDestructuringVisitor.VAR_AND_CONTAINERS)) {
          if (shouldCreateStubForVarContainer(child)) {
            return true
          }
        }
      } else if (JSExtendedLanguagesTokenSetProvider.VARIABLES.contains(type)) {
        // The rule for each variable lives in its own registered factory, not here. The element
        // type is assumed to be non-null at this point.
        val stubFactory = StubElementRegistryService.getInstance().getStubFactory(type!!)
        if (stubFactory != null) {
          return stubFactory.shouldCreateStub(node)
        }
      }
      return false
    }
  }
}
