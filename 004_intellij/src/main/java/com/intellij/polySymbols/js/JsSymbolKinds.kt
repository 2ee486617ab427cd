package com.intellij.polySymbols.js

import com.intellij.polySymbols.PolySymbolQualifiedKind

/**
 * The kinds of JS symbols: names in scope, properties of an object and the values of string literals.
 */
object JsSymbolKinds {
  /**
   * Unqualified names are looked up as JS_SYMBOLS and qualified ones as JS_PROPERTIES; see
   * matchJSSymbol.
   */
  @JvmField
  val JS_SYMBOLS: PolySymbolQualifiedKind = PolySymbolQualifiedKind["js", "symbols"]

  @JvmField
  val JS_PROPERTIES: PolySymbolQualifiedKind = PolySymbolQualifiedKind["js", "properties"]

  @JvmField
  val JS_STRING_LITERALS: PolySymbolQualifiedKind = PolySymbolQualifiedKind["js", "string-literals"]
}

/**
 * What a JS symbol declares.
 */
enum class JsSymbolSymbolKind {
  Variable, Function, Namespace, Class, Interface, Property, Method, Enum, Alias, Module, Type, ObjectLiteral
}
