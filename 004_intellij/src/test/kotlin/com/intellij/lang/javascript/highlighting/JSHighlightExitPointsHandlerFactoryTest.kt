/*
 * Tests exit-point highlighting for a hand-built file in which function f contains a nested
 * function g, and each has its own return. The handler is created at f's return keyword and run.
 * Its read usages must hold f's return only. The editor stub is just enough for the factory.
 */
package com.intellij.lang.javascript.highlighting

import com.intellij.lang.javascript.JSTestTree.Companion.leaf
import com.intellij.lang.javascript.JSTestTree.Companion.node
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSReturnStatement
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.tree.IElementType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class JSHighlightExitPointsHandlerFactoryTest {
  private val js = IElementType("JS", JavascriptLanguage.INSTANCE)
  /**
   * Editor stub whose user-data reads always give null and whose writes are dropped.
   */
  private val editor = object : Editor {
    override fun <T> getUserData(key: Key<T>): T? = null
    override fun <T> putUserData(key: Key<T>, value: T?) {}
  }

  private fun text(text: String) = leaf(js, text, PsiElement::class.java)

  /**
   * The RETURN_KEYWORD leaf comes first, so the statement's firstChildNode is the keyword; the
   * value text follows, as in " 1;".
   */
  private fun returnStatement(value: String) =
    node(js, listOf(leaf(JSTokenTypes.RETURN_KEYWORD, "return", PsiElement::class.java), text(" $value;")), JSReturnStatement::class.java)

  @Test
  fun `return highlights the exits of its own function, not of the functions nested in it`() {
    val factory = JSHighlightExitPointsHandlerFactory()
    val outerReturn = returnStatement("1")
    val inner = node(js, listOf(leaf(JSTokenTypes.FUNCTION_KEYWORD, "function", PsiElement::class.java), text(" g() { "),
                                returnStatement("2"), text(" }")), JSFunction::class.java)
    val outer = node(js, listOf(leaf(JSTokenTypes.FUNCTION_KEYWORD, "function", PsiElement::class.java), text(" f() { "), inner,
                                text(" "), outerReturn, text(" }")), JSFunction::class.java)
    val file = node(js, listOf(outer), JSFile::class.java).psi as PsiFile

    // The target is the keyword leaf of f's own return, not the statement node.
    val handler = factory.createHighlightUsagesHandler(editor, file, outerReturn.firstChildNode!!.psi!!)!!
    handler.highlightUsages()
    // Only f's return range is read; the return inside g is skipped even though it lies within f.
    assertEquals(listOf(outerReturn.textRange), handler.readUsages)

    // The closing " }" leaf of f is not a return keyword, so no handler is made for it.
    assertNull(factory.createHighlightUsagesHandler(editor, file, outer.lastChildNode!!.psi!!))
  }
}
