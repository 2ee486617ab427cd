/*
 * Builds stubs for JavaScript variables and decides which variable declarations get one.
 * createStub wraps the PSI and parent stub in a JSVariableStubImpl with the element type from the
 * supplied lambda. shouldCreateStub stubs anything not directly under a var statement. Otherwise
 * it climbs the ancestors to find whether the declaration sits inside a function or a class, and
 * may finally look at the initializer.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.JSExtendedLanguagesTokenSetProvider
import com.intellij.lang.javascript.index.JSSymbolUtil
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.psi.impl.JSVariableBaseImpl
import com.intellij.lang.javascript.psi.stubs.JSVariableStub
import com.intellij.lang.javascript.psi.stubs.impl.JSVariableStubImpl
import com.intellij.lang.javascript.psi.util.JSTreeUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement

open class JSVariableStubFactory(elementTypeSupplier: () -> JSElementType<JSVariable>) :
  JSStubFactory<JSVariableStub<JSVariable>, JSVariable>(elementTypeSupplier) {

  override fun createStub(psi: JSVariable, parentStub: StubElement<out PsiElement>?): JSVariableStub<JSVariable> =
    JSVariableStubImpl(psi, parentStub, elementType, 0)

  override fun shouldCreateStub(node: ASTNode): Boolean {
    var parent = node.treeParent
    // Only declarations whose direct parent is a var statement are filtered. Anything else,
    // including a node with no parent, is stubbed.
    if (parent == null || parent.elementType !== JSElementTypes.VAR_STATEMENT) return true
    var insideFunction = false
    // The walk starts at the var statement and ends at the first function or class ancestor, so a
    // class that encloses the function is never reached.
    while (parent != null) {
      val elementType = parent.elementType
      if (JSElementTypes.FUNCTIONS.contains(elementType)) {
        // a documented local variable is always stubbed
        val docComment = node.findChildByType(JSElementTypes.DOC_COMMENT) ?: node.treeParent.findChildByType(JSElementTypes.DOC_COMMENT)
        if (docComment?.firstChildNode != null) return true
        insideFunction = true
        break
      }
      if (JSExtendedLanguagesTokenSetProvider.CLASSES.contains(elementType)) return true
      parent = parent.treeParent
    }
    // Outside any function, only a block-scoped declaration goes on to the initializer test.
    if (!insideFunction && !JSVariableBaseImpl.hasBlockScope(node)) return true
    val initializer = JSTreeUtil.getInitializerNode(node)
    // For example, an undocumented local with no initializer gets no stub, while one whose
    // initializer type cannot be inlined does.
    return initializer != null && !JSSymbolUtil.typeMayBeInlined(initializer)
  }
}
