/*
 * Looks up property symbols on a provider symbol through its PROP_JS_TYPE value. A name query
 * expands the name into candidates with an optional names provider, then resolveJSProperty picks
 * one. Listing wraps every property of the record type. Both entry points return an empty list for
 * any kind other than JS_PROPERTIES.
 */
package com.intellij.polySymbols.js.symbols

import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.types.JSAnyType
import com.intellij.lang.javascript.psi.types.JSCompositeTypeImpl
import com.intellij.lang.javascript.psi.types.JSNotARecordType
import com.intellij.lang.javascript.psi.types.primitives.JSStringType
import com.intellij.polySymbols.PolySymbol
import com.intellij.polySymbols.PolySymbolQualifiedKind
import com.intellij.polySymbols.PolySymbolQualifiedName
import com.intellij.polySymbols.js.JsSymbolKinds
import com.intellij.polySymbols.js.types.PROP_JS_TYPE
import com.intellij.polySymbols.query.PolySymbolNamesProvider

fun PolySymbol.getMatchingJSPropertySymbols(
  name: String,
  namesProvider: PolySymbolNamesProvider?
): List<JSPropertySymbol> =
  getMatchingJSPropertySymbols(JsSymbolKinds.JS_PROPERTIES.withName(name), namesProvider)


/**
 * Candidates from the names provider are tried in order. If there is no provider, or it returns
 * nothing, the bare name is used, so the result holds at most one symbol.
 */
fun PolySymbol.getMatchingJSPropertySymbols(
  qualifiedName: PolySymbolQualifiedName,
  namesProvider: PolySymbolNamesProvider?
): List<JSPropertySymbol> =
  if (!qualifiedName.matches(JsSymbolKinds.JS_PROPERTIES)) {
    emptyList()
  }
  else {
    (namesProvider?.getNames(qualifiedName, PolySymbolNamesProvider.Target.NAMES_QUERY) ?: emptyList())
      .ifEmpty { listOf(qualifiedName.name) }
      .let { listOfNotNull(resolveJSProperty(it)) }
  }

fun PolySymbol.getJSPropertySymbols(qualifiedKind: PolySymbolQualifiedKind): List<JSPropertySymbol> =
  if (qualifiedKind == JsSymbolKinds.JS_PROPERTIES)
    getJSPropertySymbols()
  else
    emptyList()

fun PolySymbol.getJSPropertySymbols(): List<JSPropertySymbol> {
  return this[PROP_JS_TYPE]
           ?.asRecordType()
           ?.properties
           ?.map { JSPropertySymbol(it, this) }
         ?: emptyList()
}

// Falls back to a string indexer of the record type, or to an untyped property when the type is unknown.
internal fun PolySymbol.resolveJSProperty(nameCandidates: List<String>): JSPropertySymbol? {
  // An empty candidate list yields null; otherwise the first candidate names any indexer or
  // untyped result.
  val name = nameCandidates.firstOrNull()
             ?: return null
  // An any type counts as unknown, so it reaches the untyped fallback.
  val jsType = this[PROP_JS_TYPE]?.substitute()?.takeIf { it !is JSAnyType }
  // A known type with no record part returns null here instead of an untyped symbol.
  if (jsType != null && JSCompositeTypeImpl.hasNoRecordType(jsType)) {
    return null
  }

  // Example: with candidates [a, b] where only b is declared, b's signature is returned; if
  // neither is declared, a string indexer gives a symbol named a.
  jsType?.asRecordType()?.takeIf { it !is JSNotARecordType }
    ?.let { recordType ->
      return nameCandidates.asSequence()
               .mapNotNull { recordType.findPropertySignature(it) }
               .map { JSPropertySymbol(it, this) }
               .firstOrNull()
             ?: recordType.findIndexer(JSStringType::class.java)
               ?.let { JSPropertySymbol(name, it, this) }
    }
  return JSPropertySymbol(name, this)
}

fun JSProperty.asJSSymbol(): JSPropertyPsiSymbol? =
  name?.let { JSPropertyPsiSymbol(it, this) }
