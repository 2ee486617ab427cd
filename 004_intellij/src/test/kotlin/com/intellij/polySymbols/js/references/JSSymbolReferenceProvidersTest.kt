/*
 * Tests three providers that map JavaScript PSI to poly symbols, using PSI built from FakeNode
 * trees and one query scope contributor registered through the Host extension map. The literal
 * provider maps a string literal to the symbol of its unquoted value, or to a property of the
 * qualifier when the literal sits inside an indexed access. The reference provider resolves a bare
 * name or a qualified name. The property provider resolves a property name. Each result carries an
 * offset into the element's text: 1 when a quote comes first, 0 otherwise. contribute installs the
 * contributor per test, and tearDown removes it after each one.
 */
package com.intellij.polySymbols.js.references

import com.intellij.javascript.microservices.FakeNode
import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.model.Pointer
import com.intellij.polySymbols.PolySymbol
import com.intellij.polySymbols.PolySymbolQualifiedKind
import com.intellij.polySymbols.js.JsSymbolKinds
import com.intellij.polySymbols.query.PolySymbolQueryScopeContributor
import com.intellij.psi.PsiElement
import launcher.Extension
import launcher.Host
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class JSSymbolReferenceProvidersTest {
  /**
   * A data class, so symbols compare by kind and name; its pointer hands back the symbol itself.
   */
  private data class Sym(override val qualifiedKind: PolySymbolQualifiedKind, override val name: String) : PolySymbol {
    override fun createPointer(): Pointer<out PolySymbol> = Pointer { this }
  }

  private val red = Sym(JsSymbolKinds.JS_STRING_LITERALS, "red")
  private val box = Sym(JsSymbolKinds.JS_SYMBOLS, "box")
  private val size = Sym(JsSymbolKinds.JS_PROPERTIES, "size")
  /**
   * The qualifier node; the contributor compares query locations with its psi by identity.
   */
  private val qualifier = FakeNode(JSElementTypes.REFERENCE_EXPRESSION, "box", emptyList(), JSReferenceExpression::class.java, emptyMap())

  /** String literals are exclusive; the qualifier `box` has the property `size`, and elsewhere the literal `red` is known. */
  private fun contribute(exclusive: Boolean) {
    // Replaces any list under that key with this one contributor.
    Host.extensions["com.intellij.polySymbols.queryScopeContributor"] = mutableListOf(Extension(emptyMap(), object : PolySymbolQueryScopeContributor {
      // Only a query at the qualifier's own psi gets the narrowed list; any other location gets
      // all three.
      override fun getSymbols(location: PsiElement) = if (location === qualifier.psi) listOf(size) else listOf(red, box, size)
      // When exclusive is true, the string literal kind is claimed at every location.
      override fun getExclusiveKinds(location: PsiElement) = if (exclusive) setOf(JsSymbolKinds.JS_STRING_LITERALS) else emptySet()
    }))
  }

  @AfterEach
  fun tearDown() {
    // Removing the key keeps the contributor from reaching later tests.
    Host.extensions.remove("com.intellij.polySymbols.queryScopeContributor")
  }

  /**
   * A childless literal leaf whose text includes its quotes, if it has any.
   */
  private fun literal(text: String) = FakeNode(JSElementTypes.LITERAL_EXPRESSION, text, emptyList(), JSLiteralExpression::class.java, emptyMap())

  /**
   * The result maps an offset within the literal's text to the symbol found there.
   */
  private fun symbols(node: FakeNode) = JSLiteralExpressionSymbolReferenceProvider().getOffsetsToReferencedSymbols(node.psi as JSLiteralExpression)

  @Test
  fun `a string literal refers past its quote to the symbol of its value, a string in an index access to a property of the qualifier`() {
    contribute(exclusive = false)
    // Offset 1 skips the opening quote of 'red'; 'blue' matches no symbol, so the map is empty.
    assertEquals(mapOf(1 to red), symbols(literal("'red'")))
    assertEquals(emptyMap<Int, PolySymbol>(), symbols(literal("'blue'")))
    val key = literal("\"size\"")
    // The node itself is not kept. Creating it places key after qualifier under an indexed access,
    // which changes what key resolves to.
    FakeNode(JSElementTypes.INDEXED_PROPERTY_ACCESS_EXPRESSION, null, listOf(qualifier, key), JSIndexedPropertyAccessExpression::class.java, emptyMap())
    // The key resolves to size, at offset 1 past the double quote.
    assertEquals(mapOf(1 to size), symbols(key))
    // An empty string and a number literal give no references.
    assertEquals(emptyMap<Int, PolySymbol>(), symbols(literal("''")))
    assertEquals(emptyMap<Int, PolySymbol>(), symbols(literal("12")))
  }

  @Test
  fun `with an exclusive scope for string literals an unknown value still refers, to an unresolved symbol`() {
    contribute(exclusive = true)
    // 'blue' is not among the contributed symbols, yet offset 1 now holds a symbol.
    val unknown = symbols(literal("'blue'")).getValue(1)
    // The created symbol keeps the string literal kind and the unquoted value.
    assertEquals(JsSymbolKinds.JS_STRING_LITERALS to "blue", unknown.qualifiedKind to unknown.name)
    // A known value still resolves to the contributed symbol.
    assertEquals(mapOf(1 to red), symbols(literal("'red'")))
  }

  private fun reference(vararg kids: FakeNode) = reference(emptyMap(), *kids)

  /**
   * answers maps PSI method names to the values they return, as getQualifier and getName do in
   * this test.
   */
  private fun reference(answers: Map<String, Any?>, vararg kids: FakeNode) =
    FakeNode(JSElementTypes.REFERENCE_EXPRESSION, null, kids.toList(), JSReferenceExpression::class.java, answers)

  private fun token(type: com.intellij.psi.tree.IElementType, text: String) = FakeNode(type, text, emptyList(), PsiElement::class.java, emptyMap())

  @Test
  fun `a name refers to a JS symbol, a qualified name to a property of its qualifier, and a quoted property name past its quote`() {
    contribute(exclusive = false)
    val references = JSReferenceExpressionSymbolReferenceProvider()
    // A bare identifier box resolves among the JS symbols.
    assertEquals(box, references.getReferencedSymbol(reference(token(JSTokenTypes.IDENTIFIER, "box")).psi as JSReferenceExpression))
    // getQualifier is answered with the qualifier's psi, so size is looked up at the qualifier,
    // where it is a property.
    assertEquals(size, references.getReferencedSymbol(reference(mapOf("getQualifier" to qualifier.psi), qualifier, token(JSTokenTypes.DOT, "."), token(JSTokenTypes.IDENTIFIER, "size")).psi as JSReferenceExpression))
    // Without a qualifier, size is only a property and not a JS symbol, so nothing resolves.
    assertEquals(null, references.getReferencedSymbol(reference(token(JSTokenTypes.IDENTIFIER, "size")).psi as JSReferenceExpression))

    val properties = JSPropertySymbolReferenceProvider()
    // One element type with no language serves both property nodes.
    val propertyType = com.intellij.psi.tree.IElementType("PROPERTY", null)
    val quoted = FakeNode(propertyType, null, listOf(token(JSTokenTypes.STRING_LITERAL, "'size'")), JSProperty::class.java, mapOf("getName" to "size"))
    val plain = FakeNode(propertyType, null, listOf(token(JSTokenTypes.IDENTIFIER, "size")), JSProperty::class.java, mapOf("getName" to "size"))
    // The quoted name refers at offset 1, after its quote; the plain identifier refers at offset
    // 0.
    assertEquals(mapOf(1 to size), properties.getOffsetsToReferencedSymbols(quoted.psi as JSProperty))
    assertEquals(mapOf(0 to size), properties.getOffsetsToReferencedSymbols(plain.psi as JSProperty))
  }
}
