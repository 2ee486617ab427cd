/*
 * Checks when three intentions are offered: quoting object literal property names, unquoting them,
 * and inserting a template string argument. Object literals and template strings are built from
 * test tree nodes. Each isAvailable call gets the project and an editor with nothing selected. The
 * intention's text is read after isAvailable, because that call is what sets it.
 */
package com.intellij.lang.javascript.intentions

import com.intellij.lang.javascript.JSTestTree.Companion.leaf
import com.intellij.lang.javascript.JSTestTree.Companion.node
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.ecma6.JSStringTemplateExpression
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.SelectionModel
import com.intellij.openapi.util.Key
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSQuoteAndTemplateIntentionsTest {
  /**
   * A generic JavaScript element type for the parts whose type the intentions do not check.
   */
  private val js = IElementType("JS", JavascriptLanguage.INSTANCE)

  /**
   * Returns the one registered intention that is an instance of cls, and fails if there is none or
   * more than one.
   */
  private fun intention(cls: Class<*>) = Host.extensionInstances("com.intellij.intentionAction").single { cls.isInstance(it) } as JavaScriptIntention

  /** An editor with nothing selected. */
  private val editor = object : Editor {
    override fun getSelectionModel() = SelectionModel()
    override fun <T> getUserData(key: Key<T>): T? = null
    override fun <T> putUserData(key: Key<T>, value: T?) {}
  }

  /**
   * A property is a name leaf of nameType followed by a ": 1" leaf that presents a literal
   * expression, so the value looks like a literal.
   */
  private fun property(nameType: IElementType, name: String) =
    node(js, listOf(leaf(nameType, name, PsiElement::class.java), leaf(js, ": 1", JSLiteralExpression::class.java)), JSProperty::class.java)

  /** `{a: 1, "b": 1}` with its braces, or the given properties. */
  private fun literal(vararg properties: com.intellij.lang.javascript.JSTestTree) =
    node(js, listOf(leaf(JSTokenTypes.LBRACE, "{", PsiElement::class.java)) + properties + leaf(JSTokenTypes.RBRACE, "}", PsiElement::class.java),
         JSObjectLiteralExpression::class.java)

  @Test
  fun `property names are quoted where a bare name is at the caret or in the literal, not where all are quoted`(@TempDir dir: File) {
    Launcher.run(dir)
    val quote = intention(JSQuoteLiteralPropertiesIntention::class.java)
    val project = Host.project!!
    // `{a: 1, "b": 1}`, in which child 0 is the opening brace, child 1 the bare property a and
    // child 2 the quoted property "b".
    val mixed = literal(property(JSTokenTypes.IDENTIFIER, "a"), property(JSTokenTypes.STRING_LITERAL, "\"b\""))

    // The name leaf of property a, which is where the caret sits.
    val bareName = mixed.getChildren(null)[1].firstChildNode!!.psi!!
    // With the caret on one bare name, the text is singular.
    assertEquals(true, quote.isAvailable(project, editor, bareName))
    assertEquals("Quote property name", quote.text)
    // With the caret on the name that is already quoted, nothing is offered, even though the
    // literal has a bare name elsewhere.
    assertEquals(false, quote.isAvailable(project, editor, mixed.getChildren(null)[2].firstChildNode!!.psi!!))
    // With the caret on the opening brace, the literal as a whole is considered, and one bare name
    // is enough for the plural text.
    assertEquals(true, quote.isAvailable(project, editor, mixed.firstChildNode!!.psi!!))
    assertEquals("Quote property names", quote.text)

    // In `{'c': 1}` every name is already quoted, so even the closing brace gets no offer.
    val quoted = literal(property(JSTokenTypes.STRING_LITERAL, "'c'"))
    assertEquals(false, quote.isAvailable(project, editor, quoted.lastChildNode!!.psi!!))
  }

  @Test
  fun `quoted property names are unquoted where the name is an identifier other than as`(@TempDir dir: File) {
    Launcher.run(dir)
    val unquote = intention(JSUnquoteLiteralPropertiesIntention::class.java)
    val project = Host.project!!
    // Places the caret on the opening brace of a literal made from the given properties.
    fun available(vararg properties: com.intellij.lang.javascript.JSTestTree) =
      unquote.isAvailable(project, editor, literal(*properties).firstChildNode!!.psi!!)

    // 'b' is an identifier once its quotes are removed, so it can be unquoted.
    assertEquals(true, available(property(JSTokenTypes.STRING_LITERAL, "'b'")))
    // 'a-b' cannot be unquoted, but "c" can, and one such name is enough for the literal.
    assertEquals(true, available(property(JSTokenTypes.STRING_LITERAL, "'a-b'"), property(JSTokenTypes.STRING_LITERAL, "\"c\"")))
    // The only name would not be an identifier without its quotes, so nothing is offered.
    assertEquals(false, available(property(JSTokenTypes.STRING_LITERAL, "'a-b'")))
    // 'as' has the shape of an identifier but is excluded.
    assertEquals(false, available(property(JSTokenTypes.STRING_LITERAL, "'as'")))
    // A bare name has no quotes to remove.
    assertEquals(false, available(property(JSTokenTypes.IDENTIFIER, "d")))
  }

  @Test
  fun `a template argument is offered inside a template string and after it, not in other code`(@TempDir dir: File) {
    Launcher.run(dir)
    val insert = intention(ES6InsertTemplateStringArgumentIntention::class.java)
    val project = Host.project!!
    // The template is `` `a` ``: an opening backquote, one template part and a closing backquote.
    val template = node(js, listOf(leaf(JSTokenTypes.BACKQUOTE, "`", PsiElement::class.java),
                                   leaf(JSTokenTypes.STRING_TEMPLATE_PART, "a", PsiElement::class.java),
                                   leaf(JSTokenTypes.BACKQUOTE, "`", PsiElement::class.java)), JSStringTemplateExpression::class.java)
    val parts = template.getChildren(null).map { it.psi!! }

    // The opening backquote gets no offer, while the template part and the closing backquote both
    // do.
    assertEquals(listOf(false, true, true), parts.map { insert.isAvailable(project, editor, it) })
    // The same template part token inside a plain literal expression, not a template expression,
    // gets no offer.
    val string = node(js, listOf(leaf(JSTokenTypes.STRING_TEMPLATE_PART, "a", PsiElement::class.java)), JSLiteralExpression::class.java)
    assertEquals(false, insert.isAvailable(project, editor, string.firstChildNode!!.psi!!))
  }
}
