/*
 * Checks that WebTypesTypeScriptSupportFactory turns a WebTypes document into a
 * TypeScriptSymbolTypeSupport that carries the document's name. It also checks how that support's
 * getEnumValues reads literal values out of a union, out of a single literal, or out of no type at
 * all.
 */
package com.intellij.polySymbols.js.types

import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSPrimitiveLiteralType
import com.intellij.lang.javascript.psi.types.JSUnionType
import com.intellij.lang.javascript.psi.types.primitives.JSStringType
import com.intellij.polySymbols.webTypes.json.WebTypes
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class WebTypesTypeScriptSupportFactoryTest {
  /**
   * A stub union whose text joins the member texts with " | ".
   */
  private fun union(vararg types: JSType) = object : JSUnionType {
    override fun getTypes() = types.toList()
    override fun getTypeText() = types.joinToString(" | ") { it.typeText }
    override fun isSourceStrict() = true
  }

  @Test
  fun `a document's TypeScript support gives the literal values of a symbol's type`() {
    val support = WebTypesTypeScriptSupportFactory().createTypeSupport(WebTypes("my-lib"), null, emptyList()) as TypeScriptSymbolTypeSupport
    assertEquals("my-lib", support.pluginName)
    val size = union(JSPrimitiveLiteralType("small", true), JSStringType(true), JSPrimitiveLiteralType(2, true))
    // The string and number literals give their values as text ("small", "2"), and the plain
    // string member is skipped.
    assertEquals(listOf("small", "2"), support.getEnumValues(size))
    assertEquals(listOf("on"), support.getEnumValues(JSPrimitiveLiteralType("on", true)))
    // A type with no literals, or no type at all, gives null rather than an empty list.
    assertNull(support.getEnumValues(JSStringType(true)))
    assertNull(support.getEnumValues(null))
  }
}
