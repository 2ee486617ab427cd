/*
 * Builds a file holding declarations of item and item1 followed by a statement, and checks which
 * name ensureUniqueVariableName returns from that statement's scope. Names are tried with an
 * increasing number until one is neither visible nor in the given list, and a declaration passed
 * as excluded does not count as a use.
 */
package com.intellij.lang.javascript.names

import com.intellij.lang.javascript.JSTestTree.Companion.leaf
import com.intellij.lang.javascript.JSTestTree.Companion.node
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.psi.JSExpressionStatement
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSVarStatement
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class JSNameSuggestionsUtilTest {
  private val js = IElementType("JS", JavascriptLanguage.INSTANCE)

  /**
   * Builds "var <name>;" with a JSVariable whose identifier leaf carries the name.
   */
  private fun declaration(name: String) = node(js, listOf(leaf(JSTokenTypes.VAR_KEYWORD, "var ", PsiElement::class.java),
    node(js, listOf(leaf(JSTokenTypes.IDENTIFIER, name, PsiElement::class.java)), JSVariable::class.java),
    leaf(JSTokenTypes.SEMICOLON, ";", PsiElement::class.java)), JSVarStatement::class.java)

  @Test
  fun `a name visible from the scope or already used gets the next free number, the excluded declarations don't count`() {
    val first = declaration("item")
    val place = leaf(js, "f();", JSExpressionStatement::class.java)
    // The file node only parents the three statements; its result is not kept, since the scope is
    // reached through place.
    node(js, listOf(first, declaration("item1"), place), JSFile::class.java)
    val scope = place.psi!!

    // item and item1 are both declared, so the first free name is item2.
    assertEquals("item2", JSNameSuggestionsUtil.ensureUniqueVariableName("item", scope, emptyList(), false))
    // item2 is taken through the list as well, so the count goes on to item3.
    assertEquals("item3", JSNameSuggestionsUtil.ensureUniqueVariableName("item", scope, listOf("item2"), false))
    // A name that nothing declares comes back unchanged.
    assertEquals("index", JSNameSuggestionsUtil.ensureUniqueVariableName("index", scope, emptyList(), false))
    // With the item declaration excluded, the plain name is free again; item1 has no effect
    // because no number is needed.
    assertEquals("item", JSNameSuggestionsUtil.ensureUniqueVariableName("item", scope, emptyList(), false, first.psi))
  }
}
