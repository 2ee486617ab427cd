/*
 * Checks two intentions that turn indexed reads of one array into an array destructuring. One
 * works on consecutive `const name = array[index];` declarations, the other on an object literal
 * whose property values index one array. Statements are built by hand, and file() puts them side
 * by side in a JSFile node, separated by newline whitespace. The cases show that an offer needs at
 * least two reads of the same array at distinct numeric indices.
 */
package com.intellij.lang.javascript.intentions.destructuring

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.JSTestTree
import com.intellij.lang.javascript.JSTestTree.Companion.leaf
import com.intellij.lang.javascript.JSTestTree.Companion.node
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.intentions.JavaScriptIntention
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression
import com.intellij.lang.javascript.psi.JSExpressionStatement
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.JSVarStatement
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.tree.IElementType
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSDestructuringIntentionsTest {
  /**
   * A generic JavaScript element type for the nodes whose type the intentions do not check.
   */
  private val js = IElementType("JS", JavascriptLanguage.INSTANCE)

  /**
   * Builds `array[index]` with the real element types for the access, the reference, the brackets
   * and the index literal, unlike the generic nodes around it.
   */
  private fun indexer(array: String, index: String) = node(JSElementTypesImpl.INDEXED_PROPERTY_ACCESS_EXPRESSION, listOf(
      node(JSElementTypesImpl.REFERENCE_EXPRESSION, listOf(leaf(JSTokenTypes.IDENTIFIER, array, PsiElement::class.java)), JSReferenceExpression::class.java),
      leaf(JSTokenTypes.LBRACKET, "[", PsiElement::class.java), leaf(JSElementTypesImpl.LITERAL_EXPRESSION, index, JSLiteralExpression::class.java),
      leaf(JSTokenTypes.RBRACKET, "]", PsiElement::class.java)), JSIndexedPropertyAccessExpression::class.java)

  /** `const name = array[index];`, and the index access in it. */
  private fun declaration(name: String, array: String, index: String): Pair<JSTestTree, JSTestTree> {
    // Returns the statement for placing into a file, together with the access so the caret can be
    // put on it or inside it.
    val indexer = indexer(array, index)
    // The statement is a const keyword, then a JSVariable holding the name, " = " and the access,
    // then ";".
    val statement = node(js, listOf(leaf(JSTokenTypes.CONST_KEYWORD, "const ", PsiElement::class.java),
      node(js, listOf(leaf(JSTokenTypes.IDENTIFIER, name, PsiElement::class.java), leaf(JSTokenTypes.EQ, " = ", PsiElement::class.java), indexer), JSVariable::class.java),
      leaf(JSTokenTypes.SEMICOLON, ";", PsiElement::class.java)), JSVarStatement::class.java)
    return statement to indexer
  }

  /**
   * Each statement is followed by a newline whitespace leaf, so statements in the same call become
   * siblings separated by whitespace.
   */
  private fun file(vararg statements: JSTestTree) =
    node(js, statements.flatMap { listOf(it, leaf(js, "\n", PsiWhiteSpace::class.java)) }, JSFile::class.java)

  @Test
  fun `consecutive reads of different indices of one array are offered as an array destructuring, a lone read or a repeated index is not`(@TempDir dir: File) {
    Launcher.run(dir)
    // Takes the single registered intention that is a
    // JSSubsequentIndexingToDestructuringIntention.
    val intention = Host.extensionInstances("com.intellij.intentionAction")
      .single { it is JSSubsequentIndexingToDestructuringIntention } as JavaScriptIntention
    val project = Host.project!!
    // The file reads `const a = arr[0];`, then `const b = arr[2];`, then `const c = other[1];`.
    val (a, aIndexer) = declaration("a", "arr", "0")
    val (b, bIndexer) = declaration("b", "arr", "2")
    val (c, cIndexer) = declaration("c", "other", "1")
    file(a, b, c)

    // With the caret on a's access and the next declaration reading arr at another index, the
    // intention is offered.
    assertEquals(true, intention.isAvailable(project, null, aIndexer.psi!!))
    // The caret on the reference arr inside b's access also counts, and the gap between indices 0
    // and 2 does not stop the offer.
    assertEquals(true, intention.isAvailable(project, null, bIndexer.firstChildNode!!.psi!!))
    // c reads a different array from its neighbour, so it gets no offer.
    assertEquals(false, intention.isAvailable(project, null, cIndexer.psi!!))

    // d and e both read arr[1], and a repeated index gets no offer.
    val (d, dIndexer) = declaration("d", "arr", "1")
    val (e, _) = declaration("e", "arr", "1")
    file(d, e)
    assertEquals(false, intention.isAvailable(project, null, dIndexer.psi!!))

    // The index text "x" is not a number, so there is no offer even though the next declaration
    // reads arr[0].
    val (f, fIndexer) = declaration("f", "arr", "x")
    val (g, _) = declaration("g", "arr", "0")
    file(f, g)
    assertEquals(false, intention.isAvailable(project, null, fIndexer.psi!!))
  }

  /** `({name: array[index], ...});` */
  private fun literal(vararg properties: Triple<String, String, String>) =
    node(js, listOf(node(JSElementTypesImpl.OBJECT_LITERAL_EXPRESSION, properties.map { (name, array, index) ->
      node(js, listOf(leaf(JSTokenTypes.IDENTIFIER, name, PsiElement::class.java), leaf(JSTokenTypes.COLON, ": ", PsiElement::class.java), indexer(array, index)),
           JSProperty::class.java)
    }, JSObjectLiteralExpression::class.java), leaf(JSTokenTypes.SEMICOLON, ";", PsiElement::class.java)), JSExpressionStatement::class.java)

  @Test
  fun `an object literal whose values index one array at different places is offered as an array destructuring, one with a single such value is not`(@TempDir dir: File) {
    Launcher.run(dir)
    // Takes the single registered intention that is a
    // JSObjectLiteralIndexingToArrayDestructuringIntention.
    val intention = Host.extensionInstances("com.intellij.intentionAction")
      .single { it is JSObjectLiteralIndexingToArrayDestructuringIntention } as JavaScriptIntention
    val project = Host.project!!
    // `({a: x[0], b: x[1]});`, with each literal statement placed in a file of its own.
    val two = literal(Triple("a", "x", "0"), Triple("b", "x", "1"))
    file(two)
    val one = literal(Triple("a", "x", "0"))
    file(one)

    // The caret is on the object literal itself, the first child of the expression statement.
    assertEquals(true, intention.isAvailable(project, null, two.firstChildNode!!.psi!!))
    // A literal with a single indexed value gets no offer.
    assertEquals(false, intention.isAvailable(project, null, one.firstChildNode!!.psi!!))
  }
}
