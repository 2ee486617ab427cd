/*
 * Checks toPartiallyKnownString on hand-built JS trees. The expression base + '/users/' + id + 42
 * sits in a file after const base = "/api" + '/v1' and const wrong = id. base is expected to give
 * the known /api/v1, id stays unknown, and the literals give their text without quotes. The result
 * has four segments, and since one is unknown it has a concatenation of the known parts but no
 * full value.
 */
package com.intellij.javascript.microservices

import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSBinaryExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.JSVarStatement
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType
import com.intellij.psi.util.StringEntry
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class JSPartiallyKnownStringUtilsTest {
  private val other = IElementType("OTHER", null)
  private fun token(text: String) = FakeNode(other, text, emptyList(), null, emptyMap())
  private fun literal(text: String) = FakeNode(JSElementTypes.LITERAL_EXPRESSION, text, emptyList(), JSLiteralExpression::class.java, emptyMap())
  private fun ref(name: String) = FakeNode(JSElementTypes.REFERENCE_EXPRESSION, name, emptyList(), JSReferenceExpression::class.java, mapOf("getReferenceName" to name))
  /**
   * Binary plus with the operator as a plain token between the operands, so the text reads l + r.
   */
  private fun plus(l: FakeNode, r: FakeNode) = FakeNode(JSElementTypes.BINARY_EXPRESSION, null, listOf(l, token(" + "), r), JSBinaryExpression::class.java, emptyMap())
  /**
   * The statement reads "const name = value;", and the variable node answers getName with name.
   */
  private fun const(name: String, value: FakeNode) =
    FakeNode(JSElementTypes.VAR_STATEMENT, null, listOf(token("const "), FakeNode(JSElementTypesImpl.VARIABLE, null, listOf(token("$name = "), value), JSVariable::class.java, mapOf("getName" to name)), token(";\n")), JSVarStatement::class.java, emptyMap())
  /**
   * Root holding the statements; its PSI is a plain PsiElement.
   */
  private fun file(vararg statements: FakeNode) = FakeNode(other, null, statements.toList(), PsiElement::class.java, emptyMap())

  @Test
  fun `operands of a concatenation become known and unknown parts`() {
    val expression = plus(plus(plus(ref("base"), literal("'/users/'")), ref("id")), literal("42"))
    // The result is not kept. Building it sets the parents of the consts and of expression, which
    // places them all in one tree.
    file(const("base", plus(literal("\"/api\""), literal("'/v1'"))), const("wrong", ref("id")), expression)

    val string = (expression.psi as JSExpression).toPartiallyKnownString()!!
    // Segments in order: the two-literal const folded into one, a literal without quotes, null for
    // the unknown id, and 42 as text.
    assertEquals(listOf("/api/v1", "/users/", null, "42"), string.segments.map { (it as? StringEntry.Known)?.value })
    // Unknown segments are skipped: /api/v1 + /users/ + 42.
    assertEquals("/api/v1/users/42", string.concatenationOfKnown)
    assertNull(string.valueIfKnown)

    // Double quotes are removed just like single ones.
    assertEquals("/api", (literal("\"/api\"").psi as JSExpression).toPartiallyKnownString()!!.valueIfKnown)
    // A lone number literal gives null, even though inside the concatenation it became the known
    // text 42.
    assertNull((literal("42").psi as JSExpression).toPartiallyKnownString())
  }
}
