package com.intellij.lang.javascript.stubs

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.stubs.factories.JSVariableStubFactory
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

/** Which variables get a stub: the rules of the variable stub factory on small syntax trees. */
class JSVariableStubRuleTest {
  /**
   * The factory's rules are tested on their own, on hand-built trees without any parsing.
   */
  private val factory = JSVariableStubFactory { JSElementTypesImpl.VARIABLE }

  /**
   * A minimal syntax tree node. A node gets its parent only when an enclosing node is built around
   * it. That is why the tests build a statement inside also and drop it: building it sets the
   * variable's parent.
   */
  private class Node(private val type: IElementType, private val text: String = "", vararg children: Node) : ASTNode {
    private val kids = children.toList()
    private var parent: Node? = null

    init {
      kids.forEach { it.parent = this }
    }

    override fun getElementType() = type
    override fun getTreeParent(): ASTNode? = parent
    override fun getFirstChildNode(): ASTNode? = kids.firstOrNull()
    override fun getLastChildNode(): ASTNode? = kids.lastOrNull()
    /**
     * Returns null for the last child and for a node without a parent. indexOf compares by
     * identity, since Node does not override equals.
     */
    override fun getTreeNext(): ASTNode? = parent?.kids?.let { it.getOrNull(it.indexOf(this) + 1) }
    override fun getText() = text
    /**
     * A null filter returns all children.
     */
    override fun getChildren(filter: TokenSet?): Array<ASTNode> = kids.filter { filter == null || filter.contains(it.type) }.toTypedArray()
    override fun findChildByType(type: IElementType): ASTNode? = kids.firstOrNull { it.type == type }
    /**
     * No PSI at all: the rules must decide from the tree alone.
     */
    override fun getPsi(): PsiElement? = null
  }

  /**
   * With an initializer, the variable's children are "=" followed by the given nodes. Without one,
   * the variable has no children.
   */
  private fun variable(vararg initializer: Node) =
    Node(JSElementTypesImpl.VARIABLE, "x", *(if (initializer.isEmpty()) emptyArray() else arrayOf(Node(JSTokenTypes.EQ, "="), *initializer)))

  /**
   * Nodes given as before, such as a doc comment, come ahead of the keyword, and the variable
   * comes last.
   */
  private fun statement(keyword: IElementType, variable: Node, vararg before: Node) =
    Node(JSElementTypesImpl.VAR_STATEMENT, "", *before, Node(keyword), variable)

  private fun inFunction(statement: Node) = Node(JSElementTypesImpl.FUNCTION_DECLARATION, "", statement)

  @BeforeEach
  fun start(@TempDir dir: File) {
    Launcher.run(dir)
  }

  @Test
  fun variablesAreStubbedWhereOtherFilesCanSeeThem() {
    // a var outside any function is global
    assertTrue(factory.shouldCreateStub(variable().also { statement(JSTokenTypes.VAR_KEYWORD, it) }))
    // a local without an initializer is not
    assertFalse(factory.shouldCreateStub(variable().also { inFunction(statement(JSTokenTypes.LET_KEYWORD, it)) }))
    // a top-level let is block scoped, so it too needs an initializer worth a stub
    assertFalse(factory.shouldCreateStub(variable().also { statement(JSTokenTypes.LET_KEYWORD, it) }))
    // a local that holds a function keeps it as a stub
    assertTrue(factory.shouldCreateStub(variable(Node(JSElementTypesImpl.FUNCTION_EXPRESSION)).also {
      inFunction(statement(JSTokenTypes.LET_KEYWORD, it))
    }))
    // a documented local is stubbed for its documentation
    val doc = Node(JSElementTypesImpl.DOC_COMMENT, "/** x */", Node(JSTokenTypes.IDENTIFIER, "x"))
    assertTrue(factory.shouldCreateStub(variable().also { inFunction(statement(JSTokenTypes.VAR_KEYWORD, it, doc)) }))
  }
}
