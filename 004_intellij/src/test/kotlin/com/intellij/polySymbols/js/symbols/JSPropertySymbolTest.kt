/*
 * Tests the property listing and name matching that a PolySymbol offers when its PROP_JS_TYPE
 * holds a JS type. Named, Property, Method and Record stand in for JS types and record members,
 * and implement only what the listing reads. Provider answers PROP_JS_TYPE with the type it was
 * given and gives null for every other property. The first test checks order, kinds, optional
 * members, index signatures, matching through a names provider and fallbacks for untyped or
 * non-record types. The second test checks that a property's pointer resolves the property again.
 */
package com.intellij.polySymbols.js.symbols

import com.intellij.lang.javascript.psi.JSRecordType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSAnyType
import com.intellij.lang.javascript.psi.types.primitives.JSStringType
import com.intellij.model.Pointer
import com.intellij.polySymbols.PolySymbol
import com.intellij.polySymbols.PolySymbolProperty
import com.intellij.polySymbols.PolySymbolQualifiedKind
import com.intellij.polySymbols.PolySymbolQualifiedName
import com.intellij.polySymbols.js.JsSymbolKinds
import com.intellij.polySymbols.js.JsSymbolSymbolKind
import com.intellij.polySymbols.js.types.PROP_JS_TYPE
import com.intellij.polySymbols.query.PolySymbolNamesProvider
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class JSPropertySymbolTest {
  /**
   * Only its text is used, and the assertions compare that text.
   */
  private class Named(private val text: String) : JSType {
    override fun getTypeText() = text
    override fun isSourceStrict() = true
  }

  /**
   * Open so that Method can add the FunctionMember marker; a member is not optional unless the
   * third argument says so, and it has no source element.
   */
  private open class Property(private val name: String, private val type: JSType, private val optional: Boolean = false) : JSRecordType.PropertySignature {
    override fun getMemberName() = name
    override fun getJSType() = type
    override fun isOptional() = optional
    override fun getMemberSource() = null
  }

  /**
   * Mixing in FunctionMember is what makes the listing report JsSymbolSymbolKind.Method instead of
   * Property.
   */
  private class Method(name: String, type: JSType) : Property(name, type), JSRecordType.FunctionMember

  /**
   * The text is always "{}" and is not built from the members, so no assertion may rely on a
   * record's own type text.
   */
  private class Record(private val properties: List<JSRecordType.PropertySignature>, private val indexers: List<JSRecordType.IndexSignature>) : JSRecordType {
    override fun getProperties() = properties
    override fun getIndexSignatures() = indexers
    override fun getTypeText() = "{}"
    override fun isSourceStrict() = true
  }

  /** A symbol whose JS type is [type]: the provider of the properties. */
  private class Provider(private val type: JSType?) : PolySymbol {
    override val name = "provider"
    override val qualifiedKind = PolySymbolQualifiedKind["js", "symbols"]
    override fun createPointer(): Pointer<out PolySymbol> = Pointer { this }

    /**
     * The cast holds only because the sole property answered is PROP_JS_TYPE, whose value is the
     * JSType.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> get(property: PolySymbolProperty<T>): T? = if (property == PROP_JS_TYPE) type as T? else null
  }

  private val width = Named("number")
  private val indexed = Named("boolean")
  /**
   * Three declared members (width as a number, draw as a method, label as an optional string) and
   * one string index signature of type boolean; any undeclared name resolves through that indexer.
   */
  private val record = Record(listOf(Property("width", width), Method("draw", Named("() => void")), Property("label", Named("string"), true)),
                              listOf(object : JSRecordType.IndexSignature {
                                override fun getMemberParameterType() = JSStringType(true)
                                override fun getMemberType() = indexed
                                override fun getMemberSource() = null
                              }))

  /**
   * Reduces each symbol to name, type text and kind, so whole lists compare with equals.
   */
  private fun List<JSPropertySymbol>.described() = map { Triple(it.name, it.type?.typeText, it.jsKind) }

  @Test
  fun `declared properties come first, then the string indexer, and an unknown type gives an untyped property`() {
    val provider = Provider(record)
    // Declared members keep their declaration order, the optional label widens to "string |
    // undefined", and the index signature is not listed as a member.
    assertEquals(listOf(Triple("width", "number", JsSymbolSymbolKind.Property), Triple("draw", "() => void", JsSymbolSymbolKind.Method),
                        Triple("label", "string | undefined", JsSymbolSymbolKind.Property)),
                 provider.getJSPropertySymbols().described())
    assertEquals(listOf(Triple("width", "number", JsSymbolSymbolKind.Property)), provider.getMatchingJSPropertySymbols("width", null).described())
    // "height" is not declared, so it comes from the string indexer: it takes the indexer's
    // boolean type and is reported as a Property.
    assertEquals(listOf(Triple("height", "boolean", JsSymbolSymbolKind.Property)), provider.getMatchingJSPropertySymbols("height", null).described())

    // Gives "w" and "width" for any name, so "W" matches the declared width and nothing else.
    val names = object : PolySymbolNamesProvider {
      override fun getNames(qualifiedName: PolySymbolQualifiedName, target: PolySymbolNamesProvider.Target) = listOf("w", "width")
    }
    assertEquals(listOf("width"), provider.getMatchingJSPropertySymbols("W", names).map { it.name })

    // With no type or with an any type, any name is accepted as an untyped property; a non-record
    // type such as string matches nothing.
    assertEquals(listOf(Triple("x", null, JsSymbolSymbolKind.Property)), Provider(null).getMatchingJSPropertySymbols("x", null).described())
    assertEquals(listOf(Triple("x", null, JsSymbolSymbolKind.Property)), Provider(JSAnyType(true)).getMatchingJSPropertySymbols("x", null).described())
    assertEquals(emptyList<JSPropertySymbol>(), Provider(Named("string")).getMatchingJSPropertySymbols("x", null))
    // Outside the properties kind nothing is returned: neither a JS_SYMBOLS name nor a
    // JS_STRING_LITERALS listing yields members.
    assertEquals(emptyList<JSPropertySymbol>(), provider.getMatchingJSPropertySymbols(JsSymbolKinds.JS_SYMBOLS.withName("width"), null))
    assertEquals(emptyList<JSPropertySymbol>(), provider.getJSPropertySymbols(JsSymbolKinds.JS_STRING_LITERALS))
  }

  @Test
  fun `a property's pointer resolves the name again through the provider`() {
    val symbol = Provider(record).getMatchingJSPropertySymbols("width", null).single()
    // Dereferencing looks "width" up again through the provider, so the type comes back as number.
    assertEquals("number", symbol.createPointer().dereference()?.type?.typeText)
  }
}
