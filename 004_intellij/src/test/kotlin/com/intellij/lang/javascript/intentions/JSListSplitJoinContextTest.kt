/*
 * Checks how the JavaScript split/join list context chooses the list around the caret. On an
 * argument, the list is the argument list. Inside an array passed as an argument, the list is the
 * array. In a function body nested in the arguments, there is no list. The trees are built by hand
 * from leaves and nodes, and each node presents the PSI interface given to it.
 */
package com.intellij.lang.javascript.intentions

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.JSTestTree
import com.intellij.lang.javascript.JSTestTree.Companion.leaf
import com.intellij.lang.javascript.JSTestTree.Companion.node
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.psi.JSArgumentList
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression
import com.intellij.lang.javascript.psi.JSBlockStatement
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSExpressionStatement
import com.intellij.lang.javascript.psi.JSFunctionExpression
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSListSplitJoinContextTest {
  /**
   * A generic element type in the JavaScript language, used for tokens and nodes whose type the
   * context does not check.
   */
  private val js = IElementType("JS", JavascriptLanguage.INSTANCE)

  private fun text(text: String) = leaf(js, text, PsiElement::class.java)

  /**
   * References get the real REFERENCE_EXPRESSION type, so they count as expressions where plain
   * text leaves do not.
   */
  private fun reference(name: String) = leaf(JSElementTypesImpl.REFERENCE_EXPRESSION, name, JSReferenceExpression::class.java)

  @Test
  fun `the arguments around the caret are the list to split, a list outside the block at the caret is not`(@TempDir dir: File) {
    Launcher.run(dir)
    // Takes the single registered split/join context that is a JSListSplitJoinContext.
    // Launcher.run must come first for the lookup to find it.
    val context = Host.extensionInstances("com.intellij.listSplitJoinContext").single { it is JSListSplitJoinContext } as JSListSplitJoinContext
    val inBlock = reference("c")
    // The block is `{c}`, with the reference c wrapped in an expression statement.
    val block = node(js, listOf(text("{"), node(js, listOf(inBlock), JSExpressionStatement::class.java), text("}")), JSBlockStatement::class.java)
    val function = node(JSElementTypesImpl.FUNCTION_EXPRESSION, listOf(text("function() "), block), JSFunctionExpression::class.java)
    // Builds `(a, b, function() {c})`, with the parentheses and commas as plain text leaves
    // between the three arguments.
    val arguments = node(js, listOf(text("("), reference("a"), text(", "), reference("b"), text(", "), function, text(")")), JSArgumentList::class.java)

    // Child 1 is the reference a, because child 0 is the opening parenthesis.
    val data = context.extractData(arguments.getChildren(null)[1].psi!!)!!
    assertEquals(arguments.psi, data.list)
    // The elements are the three arguments in order. The function's text joins its leaves, which
    // gives "function() {c}".
    assertEquals(listOf("a", "b", "function() {c}"), data.elements.map { it.text })
    // With the caret on c inside the function body, the argument list outside that block is not
    // offered, so the result is null.
    assertNull(context.extractData(inBlock.psi!!))
  }

  @Test
  fun `an array passed as an argument is the list to split when the caret is in it`(@TempDir dir: File) {
    Launcher.run(dir)
    val context = Host.extensionInstances("com.intellij.listSplitJoinContext").single { it is JSListSplitJoinContext } as JSListSplitJoinContext
    val x = reference("x")
    val y = reference("y")
    // The array is built with JSTestTree directly so that it also presents JSExpression and
    // answers getExpressions with x and y, the two elements the context reads.
    val array = JSTestTree(JSElementTypesImpl.ARRAY_LITERAL_EXPRESSION, null, listOf(text("["), x, text(", "), y, text("]")),
                           JSArrayLiteralExpression::class.java, JSExpression::class.java,
                           answers = mapOf("getExpressions" to { arrayOf(x.psi as JSExpression, y.psi as JSExpression) }))
    // The argument list `(a, [x, y])` is built only so that the array sits inside one. Its own
    // node is not needed afterwards.
    node(js, listOf(text("("), reference("a"), text(", "), array, text(")")), JSArgumentList::class.java)

    // With the caret on x, the array is chosen over the argument list around it, and its elements
    // are x and y.
    val data = context.extractData(x.psi!!)!!
    assertEquals(array.psi, data.list)
    assertEquals(listOf("x", "y"), data.elements.map { it.text })
  }
}
