/*
 * Builds fake PSI trees in which a string literal, or the properties of an object literal, sit
 * inside the embedded script of an XML attribute. It then checks which text ranges
 * CssClassInJSLiteralOrIdentifierReferenceProvider reports as class references, and whether the
 * literal and property filters accept an element. Acceptance depends on a predicate over the
 * enclosing attribute and on the kind of content. The attribute nodes are built only to give the
 * tested nodes an enclosing attribute; their results are never kept.
 */
package com.intellij.javascript.web.css

import com.intellij.javascript.microservices.FakeNode
import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.psi.JSEmbeddedContent
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType
import com.intellij.psi.xml.XmlAttribute
import com.intellij.util.ProcessingContext
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

@Suppress("DEPRECATION")
class CssClassInJSLiteralOrIdentifierReferenceProviderTest {
  /**
   * Element type with no language, used for every node that the provider should not recognise by
   * type.
   */
  private val other = IElementType("OTHER", null)

  private fun token(type: IElementType, text: String) = FakeNode(type, text, emptyList(), PsiElement::class.java, emptyMap())
  private fun literal(text: String) = FakeNode(JSElementTypes.LITERAL_EXPRESSION, text, emptyList(), JSLiteralExpression::class.java, emptyMap())
  /**
   * The property's text is its name followed by ": true", so a reference range has to stop at the
   * name.
   */
  private fun property(name: FakeNode) = FakeNode(other, null, listOf(name, token(other, ": true")), JSProperty::class.java, emptyMap())

  /** `class="..."` or `:class="..."` around [content] in an embedded script. */
  private fun attribute(name: String, vararg content: FakeNode) =
    FakeNode(other, null, listOf(FakeNode(other, null, content.toList(), JSEmbeddedContent::class.java, emptyMap())), XmlAttribute::class.java, mapOf("getName" to name))

  /**
   * Converts each reference's rangeInElement back into text of the element, so the assertions
   * compare class names as written, without quotes.
   */
  private fun ranges(element: PsiElement) =
    CssClassInJSLiteralOrIdentifierReferenceProvider().getReferencesByElement(element, ProcessingContext()).map { it.rangeInElement.substring(element.text) }

  @Test
  fun `class names in literals and property names of a bound attribute become style references`() {
    // The two spaces between the names must produce exactly "active" and "big", with no empty name
    // between them and without the quotes.
    val inLiteral = literal("'active  big'")
    val quoted = property(token(JSTokenTypes.STRING_LITERAL, "'selected'"))
    val plain = property(token(JSTokenTypes.IDENTIFIER, "open"))
    // A property name of an unrecognised token type, here 42, is expected to give no reference at
    // all.
    val numeric = property(token(other, "42"))
    attribute(":class", inLiteral)
    attribute(":class", FakeNode(other, null, listOf(quoted, plain, numeric), JSObjectLiteralExpression::class.java, emptyMap()))

    assertEquals(listOf("active", "big"), ranges(inLiteral.psi!!))
    assertEquals(listOf("selected"), ranges(quoted.psi!!))
    assertEquals(listOf("open"), ranges(plain.psi!!))
    assertEquals(emptyList<String>(), ranges(numeric.psi!!))

    // Only attributes whose name starts with ":" count as bound, so ":class" passes and "class"
    // does not.
    val onlyBound = java.util.function.Function<XmlAttribute, Boolean> { it.name.startsWith(":") }
    val literalFilter = CssClassLiteralFilter(JSEmbeddedContent::class.java, onlyBound)
    assertTrue(literalFilter.isAcceptable(inLiteral.psi!!, inLiteral.psi!!))
    val unbound = literal("'x'").also { attribute("class", it) }
    // The same kind of literal is rejected here because its attribute is "class", not ":class".
    assertFalse(literalFilter.isAcceptable(unbound.psi!!, unbound.psi!!))
    assertTrue(CssClassPropertyFilter(JSEmbeddedContent::class.java, onlyBound).isAcceptable(plain.psi!!, plain.psi!!))
    val number = literal("12").also { attribute(":class", it) }.psi!!
    // A numeric literal inside a bound attribute is still rejected, so the filter checks the
    // literal's content as well as the attribute.
    assertFalse(literalFilter.isAcceptable(number, number))
  }
}
